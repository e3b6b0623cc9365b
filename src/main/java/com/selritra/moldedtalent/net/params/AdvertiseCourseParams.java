/*
 * Builds the JSON request body for the advertisement course request from a list of tab ids. Paging
 * is fixed at page 1 with 50 items.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

import java.util.List;

/**
 * 广告栏接口
 * Params:
 * tabIds: {
 * }
 */
public class AdvertiseCourseParams {
    private int current = 1;
    private int pageSize = 50;
    private List<Integer> tabIds;

    public AdvertiseCourseParams(List<Integer> tabIds) {
        this.tabIds = tabIds;
    }

    public RequestBody getNetRequestBody() {
        Gson gson = new Gson();
        // Gson writes this object's fields by reflection, so renaming a field changes its JSON
        // key. A null tabIds is left out of the output.
        String jsonParams = gson.toJson(this);
        return new JsonBody(jsonParams);
    }
}
