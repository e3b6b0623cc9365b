/*
 * Carries feedback text and a url, and serializes both as a two-key JSON request body.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 反馈接口参数
 * description
 * url
 */
public class FeedBackParams {
    /**
     * These initial values never reach the request, because the only constructor assigns both
     * fields.
     */
    private String description = "";//内容
    private String url = "";//url

    public FeedBackParams(String description, String url) {
        this.description = description;
        this.url = url;
    }

    /**
     * Writes description and url under those exact keys, in that order, into a new JSON body on
     * each call.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("description", description);
        jsonParams.addProperty("url", url);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
