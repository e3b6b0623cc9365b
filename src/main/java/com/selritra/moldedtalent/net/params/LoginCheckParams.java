/*
 * Carries a source and a unionid, and serializes them as a two-key JSON request body for the login
 * check.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * Params:
 * source:{source}
 * unionid:{unionid}
 */
public class LoginCheckParams {
    private String source;
    private String unionid;

    public LoginCheckParams(String source, String unionid) {
        this.source = source;
        this.unionid = unionid;
    }

    /**
     * The keys are written by hand in the order source, unionid. For example, source s and unionid
     * u give {"source":"s","unionid":"u"}.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("source", source);
        jsonParams.addProperty("unionid", unionid);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
