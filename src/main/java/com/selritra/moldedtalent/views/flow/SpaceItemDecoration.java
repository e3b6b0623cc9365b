/*
 * Gives every RecyclerView item the same fixed insets in pixels, which FlowLayoutManager adds to
 * each item's size.
 */
package com.selritra.moldedtalent.views.flow;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 给每个子项加上固定的左、上、右、下间距（px）。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position is ignored, so two neighbours in a row are spaced right + left apart, and the
        // first item also gets its left inset.
        outRect.set(left, top, right, bottom);
    }
}
