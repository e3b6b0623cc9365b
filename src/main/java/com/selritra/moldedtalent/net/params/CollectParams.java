/*
 * Wraps a course package id and turns it into a one-key JSON request body for the collect request.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 收藏课程参数
 * coursePackageId (课程包ID)
 */
public class CollectParams {
    private String coursePackageId;

    public CollectParams(String coursePackageId) {
        this.coursePackageId = coursePackageId;
    }

    /**
     * The key is written by hand, so it stays coursePackageId even if the field is renamed. An id
     * of abc gives {"coursePackageId":"abc"}.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("coursePackageId", coursePackageId);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
