/*
 * Holds one banner's picture and jump URLs; with no setters, only parsing fills them.
 */
package com.selritra.moldedtalent.net.response;

/**
 * 说明：首页轮播图
 */
public class BannerResponse {
    private String pictureUrl;

    private String jumpUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
