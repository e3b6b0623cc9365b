package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

import java.util.List;

/**
 * 搜索课程参数
 * current
 * pageSize
 * blurry (关键字)
 * complexOrder (综合排序)
 * priceFilters (价格)
 * courseTypes (课程类型)
 * teachType (授课方式)
 * tabIds (筛选的科目)
 */
public class SearchCourseParams {
    private int current = 1;
    private int pageSize = 10;
    private String blurry;
    private String complexOrder;
    private List<String> priceFilters;
    private List<String> courseTypes;
    private String teachType;
    private List<String> tabIds;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setBlurry(String blurry) {
        this.blurry = blurry;
    }

    public void setComplexOrder(String complexOrder) {
        this.complexOrder = complexOrder;
    }

    public void setPriceFilters(List<String> priceFilters) {
        this.priceFilters = priceFilters;
    }

    public void setCourseTypes(List<String> courseTypes) {
        this.courseTypes = courseTypes;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    /**
     * Null until a tab id has been set.
     */
    public List<String> getTabIds() {
        return tabIds;
    }

    public void setTabIds(List<String> tabIds) {
        this.tabIds = tabIds;
    }

    public RequestBody getNetRequestBody() {
        Gson gson = new Gson();
        // Serializes this by reflection; fields still null are left out of the JSON.
        String jsonParams = gson.toJson(this);
        return new JsonBody(jsonParams);
    }
}
