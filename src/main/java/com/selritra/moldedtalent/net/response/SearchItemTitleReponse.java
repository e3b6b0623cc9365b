/*
 * Groups four lists of SearchItemBean into one object: recommended orderings, price filters,
 * course types and teaching types, each with its own getter and setter. No list is created here,
 * so each getter returns null until its setter is called or a deserializer fills the field.
 * Callers should check for null before iterating any of them.
 */
package com.selritra.moldedtalent.net.response;

import java.util.List;

public class SearchItemTitleReponse {
    private List<SearchItemBean> recommendOrders;

    private List<SearchItemBean> priceFilters;

    private List<SearchItemBean> courseTypes;

    private List<SearchItemBean> teachTypes;

    public List<SearchItemBean> getRecommendOrders() {
        return recommendOrders;
    }

    public void setRecommendOrders(List<SearchItemBean> recommendOrders) {
        this.recommendOrders = recommendOrders;
    }

    public List<SearchItemBean> getPriceFilters() {
        return priceFilters;
    }

    public void setPriceFilters(List<SearchItemBean> priceFilters) {
        this.priceFilters = priceFilters;
    }

    public List<SearchItemBean> getCourseTypes() {
        return courseTypes;
    }

    public void setCourseTypes(List<SearchItemBean> courseTypes) {
        this.courseTypes = courseTypes;
    }

    public List<SearchItemBean> getTeachTypes() {
        return teachTypes;
    }

    public void setTeachTypes(List<SearchItemBean> teachTypes) {
        this.teachTypes = teachTypes;
    }
}
