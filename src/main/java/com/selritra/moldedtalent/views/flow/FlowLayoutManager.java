/*
 * Places every adapter item in rows between the left and right padding, starting a new row when
 * the next item would pass the right edge. Each row is as tall as its tallest item. The whole item
 * count is laid out in one pass. There is no scrolling, so items past the bottom are still added.
 * Auto-measure lets a wrap_content RecyclerView take its height from these rows.
 */
package com.selritra.moldedtalent.views.flow;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局：子项从左到右排列，一行放不下时换行。所有子项一次布局完，不滚动。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lets RecyclerView measure itself from the laid-out rows when its height is wrap_content.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass starts from nothing, so a second layout places all items again from the
        // top-left instead of adding to old positions.
        detachAndScrapAttachedViews(recycler);
        int right = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The decorated size includes item decoration insets, such as SpaceItemDecoration's,
            // and margins are added on top, so spacing counts toward the wrap test.
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // A row always takes its first item, even one wider than the row.
            if (left + width > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                // Example: usable width 1000, items 600 and 500 wide; 600 + 500 > 1000, so the
                // second item starts a new row below the first row's height.
                top += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            left += width;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
