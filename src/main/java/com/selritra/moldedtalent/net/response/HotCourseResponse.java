/*
 * One hot or recommended course card. Every field, price and watch count included, is a String
 * with only a getter, so any numeric formatting or comparison is left to callers.
 */
package com.selritra.moldedtalent.net.response;

/**
 * 说明：热门课程、推荐课程
 */
public class HotCourseResponse {
    /**
     * id and goodsUniqueCode are separate keys, and both are carried as received.
     */
    private String id;

    private String goodsUniqueCode;

    private String cover;

    private String watchQuantity;

    private String name;

    private String belongName;

    private String salesPrice;

    public String getId() {
        return id;
    }

    public String getGoodsUniqueCode() {
        return goodsUniqueCode;
    }

    public String getCover() {
        return cover;
    }

    public String getWatchQuantity() {
        return watchQuantity;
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
}
