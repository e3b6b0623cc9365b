/*
 * Carries a mobile number and a verification code, and turns them into a JSON request body for
 * code login.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

public class LoginByVfCodeParams {
    private String verificationCode;
    private String mobile;

    /**
     * Takes mobile first and the code second, which is the reverse of the field order. Swapping
     * the arguments at a call site would send each value under the wrong key.
     */
    public LoginByVfCodeParams(String mobile, String verificationCode) {
        this.verificationCode = verificationCode;
        this.mobile = mobile;
    }

    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("mobile", mobile);
        jsonParams.addProperty("verificationCode", verificationCode);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
