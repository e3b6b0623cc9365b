/*
 * One course in search results or favourites. All eight fields are Strings with only getters;
 * seriesCourseQuantity and watchQuantity carry counts as text, so turning them into numbers is up
 * to callers.
 */
package com.selritra.moldedtalent.net.response;

/**
 * 说明：搜索结果、我的收藏中的课程
 */
public class SearchCourseResponse {
    private String id;

    private String goodsUniqueCode;

    private String name;

    private String belongName;

    private String salesPrice;

    private String watchQuantity;

    private String cover;

    private String seriesCourseQuantity;

    public String getId() {
        return id;
    }

    public String getGoodsUniqueCode() {
        return goodsUniqueCode;
    }

    public String getName() {
        return name;
    }

    public String getBelongName() {
        return belongName;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public String getWatchQuantity() {
        return watchQuantity;
    }

    public String getCover() {
        return cover;
    }

    public String getSeriesCourseQuantity() {
        return seriesCourseQuantity;
    }
}
