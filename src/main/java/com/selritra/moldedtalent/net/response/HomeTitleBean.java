/*
 * One home tab: a numeric id and its display name, set only by parsing.
 */
package com.selritra.moldedtalent.net.response;

/**
 * 说明：首页顶部标签
 */
public class HomeTitleBean {
    private int tabId;

    private String tabName;

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }
}
