/*
 * A tree node for course search filters: each node holds an id, a parent id, a display name, a
 * sort key and a selection flag, and may hold child nodes of the same type in items. Equality and
 * hashing compare id, parent id, sort key, name and the child list, which List.equals compares
 * element by element through this same equals. The selection flag is left out of both, so toggling
 * it does not change how a node matches in a list or a hashed set.
 */
package com.selritra.moldedtalent.net.response;

import java.util.List;
import java.util.Objects;

public class CourseSearchFilterBean{

    private int tabId;

    private int pid;

    private String tabName;

    private int tabSort;

    /**
     * Changing this flag never affects equals or hashCode, so a selected copy and an unselected
     * copy of the same filter count as equal.
     */
    private boolean isSelected;//是否选中

    /**
     * Child filters; may be null, which equals and hashCode accept because both go through
     * Objects.
     */
    private List<CourseSearchFilterBean> items;

    public CourseSearchFilterBean() {

    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getTabSort() {
        return tabSort;
    }

    public void setTabSort(int tabSort) {
        this.tabSort = tabSort;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<CourseSearchFilterBean> getItems() {
        return items;
    }

    public void setItems(List<CourseSearchFilterBean> items) {
        this.items = items;
    }
    /** 也可用 TextUtils.equals(str1, str2) 判断字符串是否相等
     * 对于字符串字符，有三种情况，
     * 1.==用于判断是不是同一个引用
     * 2.equals用于判断值是否相等
     * 3.两个字符串用TextUtils.equals(str1, str2) 判断，防空指针
     * 4.hashcode用于作为存入哈希表的index参数，如果两个对象的hashcode不等，则说明两个对象不等，但是如果hashcode相等，两个对象也可能是不相等的
     * 针对TextUtils.equals(str1, str2)的源码
     *       if (a == b) {
     *           return true;
     *       }
     *       return a != null && b != null && a.equals(b);
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null, so equals(null) returns false; an instance of a subclass
        // can still compare equal.
        if (!(o instanceof CourseSearchFilterBean)) return false;
        CourseSearchFilterBean that = (CourseSearchFilterBean) o;
        return getTabId() == that.getTabId() &&
                getPid() == that.getPid() &&
                getTabSort() == that.getTabSort() &&
                Objects.equals(getTabName(), that.getTabName()) &&
                Objects.equals(getItems(), that.getItems());
    }

    @Override
    public int hashCode() {

        // Uses the same five fields as equals, so equal nodes always hash alike; a node whose
        // items list changes after it is put into a hashed set will hash differently.
        return Objects.hash(getTabId(), getPid(), getTabName(), getTabSort(), getItems());
    }




}
