// Stand-in for the BaseRecyclerViewAdapterHelper (v2) adapters: a small replacement written for this project from its callers.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Keeps the expanded flag and a sub item list; subclasses may override getSubItems and
 * hasSubItems to use a list of their own.
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {

    protected boolean mExpanded = false;
    protected List<T> mSubItems;

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return mSubItems;
    }

    public boolean hasSubItems() {
        return mSubItems != null && mSubItems.size() > 0;
    }
}
