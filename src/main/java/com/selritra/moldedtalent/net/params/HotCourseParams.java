/*
 * Turns a list of tab ids into a JSON request body that holds only that list.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

import java.util.List;

/**
 * 热门课程参数
 * Params:
 * tabIds: {
 * }
 */
public class HotCourseParams {
    private List<Integer> tabIds;

    public HotCourseParams(List<Integer> tabIds) {
        this.tabIds = tabIds;
    }

    /**
     * Gson writes fields by reflection, so tabIds [1,2] gives {"tabIds":[1,2]}. A null list is
     * omitted.
     */
    public RequestBody getNetRequestBody() {
        Gson gson = new Gson();
        String jsonParams = gson.toJson(this);
        return new JsonBody(jsonParams);
    }
}
