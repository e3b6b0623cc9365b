/*
 * One search option. id, itemValue and itemCode come from parsing and have no setters; selected is
 * the only field the app changes, through setSelected.
 */
package com.selritra.moldedtalent.net.response;

/**
 * 说明：搜索条件中的一个选项
 */
public class SearchItemBean {
    private String id;

    private String itemValue;

    private String itemCode;

    private boolean selected;//是否选中

    public String getId() {
        return id;
    }

    public String getItemValue() {
        return itemValue;
    }

    public String getItemCode() {
        return itemCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
