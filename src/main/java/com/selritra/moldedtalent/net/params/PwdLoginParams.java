/*
 * Carries a mobile number and a password, and exposes them either as kalle form Params or as a
 * JSON request body. Each method builds a new object from the same two fields.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 密码登陆参数
 */
public class PwdLoginParams {
    private String mobile;
    private String password;

    public PwdLoginParams(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    /**
     * Form version: adds mobile then password as request parameters.
     */
    public Params getNetParams() {
        Params.Builder params = Params.newBuilder();
        params.add("mobile", mobile);
        params.add("password", password);
        return params.build();
    }

    /**
     * JSON version: uses the same keys, so mobile m and password p give
     * {"mobile":"m","password":"p"}.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("mobile", mobile);
        jsonParams.addProperty("password", password);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
