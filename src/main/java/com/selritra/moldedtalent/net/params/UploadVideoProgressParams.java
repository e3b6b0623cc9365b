/*
 * Carries a goods code, a last viewing time and a single course id, and turns them into a JSON
 * request body for saving video progress. The setters let one object be reused between sends.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 上传视频播放进度参数
 */
public class UploadVideoProgressParams {
    private String goodsUniqueCode;
    /**
     * Stored as a long, so it is written to JSON as a number, not a string.
     */
    private long lastViewingTime;
    private String singleCourseId;

    /**
     * The arguments follow the field order, and the time sits between the two ids.
     */
    public UploadVideoProgressParams(String goodsUniqueCode, long lastViewingTime, String singleCourseId) {
        this.goodsUniqueCode = goodsUniqueCode;
        this.lastViewingTime = lastViewingTime;
        this.singleCourseId = singleCourseId;
    }

    public void setGoodsUniqueCode(String goodsUniqueCode) {
        this.goodsUniqueCode = goodsUniqueCode;
    }

    public void setLastViewingTime(long lastViewingTime) {
        this.lastViewingTime = lastViewingTime;
    }

    public void setSingleCourseId(String singleCourseId) {
        this.singleCourseId = singleCourseId;
    }

    /**
     * The time is added as a number and the two ids as strings. For example, code g, time 120 and
     * id c give {"goodsUniqueCode":"g","lastViewingTime":120,"singleCourseId":"c"}.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("goodsUniqueCode", goodsUniqueCode);
        jsonParams.addProperty("lastViewingTime", lastViewingTime);
        jsonParams.addProperty("singleCourseId", singleCourseId);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
