/*
 * Wraps a goods unique code and turns it into a one-key JSON request body for course sign-up.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 课程订阅参数
 */
public class CourseSignUpParams {
    private String goodsUniqueCode;

    public CourseSignUpParams(String goodsUniqueCode) {
        this.goodsUniqueCode = goodsUniqueCode;
    }

    /**
     * The key goodsUniqueCode is written by hand. A code of x1 gives the body
     * {"goodsUniqueCode":"x1"}, and each call builds a new body.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("goodsUniqueCode", goodsUniqueCode);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
