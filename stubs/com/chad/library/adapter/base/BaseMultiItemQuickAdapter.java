// Stand-in for the BaseRecyclerViewAdapterHelper (v2) adapters: a small replacement written for this project from its callers.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * An adapter whose rows take their layout from the item's type, and whose expandable items
 * show their sub items below them while expanded.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    /**
     * Marks the item at position expanded and inserts its sub items right after it.
     */
    @SuppressWarnings("unchecked")
    public void expand(int position) {
        Object item = mData.get(position);
        if (!(item instanceof IExpandable) || ((IExpandable) item).isExpanded()) {
            return;
        }
        IExpandable expandable = (IExpandable) item;
        expandable.setExpanded(true);
        List<T> subItems = expandable.getSubItems();
        notifyItemChanged(position);
        if (subItems != null && subItems.size() > 0) {
            mData.addAll(position + 1, subItems);
            notifyItemRangeInserted(position + 1, subItems.size());
        }
    }

    /**
     * Marks the item at position collapsed and removes its sub items from below it.
     */
    public void collapse(int position) {
        Object item = mData.get(position);
        if (!(item instanceof IExpandable) || !((IExpandable) item).isExpanded()) {
            return;
        }
        IExpandable expandable = (IExpandable) item;
        expandable.setExpanded(false);
        List<?> subItems = expandable.getSubItems();
        notifyItemChanged(position);
        if (subItems != null && subItems.size() > 0) {
            mData.subList(position + 1, position + 1 + subItems.size()).clear();
            notifyItemRangeRemoved(position + 1, subItems.size());
        }
    }
}
