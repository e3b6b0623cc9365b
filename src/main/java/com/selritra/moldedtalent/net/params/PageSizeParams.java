/*
 * Holds a page number and a page size, and offers them either as a JSON body or as kalle form
 * Params, so one object serves both request styles.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 首页课程列表参数
 */
public class PageSizeParams {
    /**
     * The zero initial values never survive, because the only constructor sets both fields.
     */
    private int current = 0;
    private int pageSize = 0;

    public PageSizeParams(int current, int pageSize) {
        this.current = current;
        this.pageSize = pageSize;
    }

    /**
     * 这个专门用于post请求
     *
     * @return
     */
    public RequestBody getNetRequestBody() {
        // For current 2 and pageSize 10, this gives {"current":2,"pageSize":10}.
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("current", current);
        jsonParams.addProperty("pageSize", pageSize);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }

    /**
     * 这个专门用于get请求
     *
     * @return
     */
    public Params getNetParams() {
        // Uses the same two keys as the body form, built as form parameters instead of JSON.
        Params.Builder params = Params.newBuilder();
        params.add("current", current);
        params.add("pageSize", pageSize);
        return params.build();
    }
}
