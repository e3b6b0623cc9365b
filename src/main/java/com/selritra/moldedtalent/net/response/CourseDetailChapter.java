/*
 * Represents a catalog chapter in an expandable multi-type list, at level 0 and item type 0, with
 * its sections as children.
 */
package com.selritra.moldedtalent.net.response;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 说明：课程目录中的章（列表类型0），可展开显示其中的节
 */
public class CourseDetailChapter extends AbstractExpandableItem<CourseDetailSection> implements MultiItemEntity {
    private String name;

    private List<CourseDetailSection> items;

    public String getName() {
        return name;
    }

    public List<CourseDetailSection> getItems() {
        return items;
    }

    /**
     * Expanding shows the same sections that getItems returns.
     */
    @Override
    public List<CourseDetailSection> getSubItems() {
        return items;
    }

    @Override
    public boolean hasSubItems() {
        // False for a null or empty list, so a chapter with zero sections reports no children.
        return items != null && items.size() > 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
