// Stand-in for the BaseRecyclerViewAdapterHelper (v2) adapters: a small replacement written for this project from its callers.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * An item whose sub items the adapter inserts below it on expand and removes on collapse.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
