/*
 * Holds a final gyuid and token pair, set once in the constructor, and serializes them as a JSON
 * request body for one-key login.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 一键登录请求参数
 */
public class OneKeyLoginParams {
    private final String gyuid;
    private final String token;

    public OneKeyLoginParams(String gyuid, String token) {
        this.gyuid = gyuid;
        this.token = token;
    }

    /**
     * Builds a new two-key body on each call. Because the fields are final, repeated calls give
     * the same JSON.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("gyuid", gyuid);
        jsonParams.addProperty("token", token);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
