/*
 * Shrinks and grows a pager title along with the colour change it inherits. Selected titles get
 * full size, and bold text when selectBold is set. Deselected titles drop to minScale and plain
 * text. While the user swipes, onEnter and onLeave scale linearly between minScale and full size.
 */
package com.selritra.moldedtalent.views;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 指示器标题：未选中时缩小到 minScale，选中时恢复原大小，selectBold 时选中加粗。
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    /**
     * The default of 1 keeps every title at full size until setMinScale is called.
     */
    private float minScale = 1f;
    private boolean selectBold;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScale(1f);
        if (selectBold) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScale(minScale);
        if (selectBold) {
            setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Grows from minScale to 1 as enterPercent goes from 0 to 1; with minScale 0.8 and
        // enterPercent 0.5 the scale is 0.8 + 0.2 × 0.5 = 0.9.
        setScale(minScale + (1f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // The mirror of onEnter: with minScale 0.8 and leavePercent 0.5 the scale is 1 − 0.2 × 0.5
        // = 0.9, so both titles match halfway through a swipe.
        setScale(1f - (1f - minScale) * leavePercent);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setSelectBold(boolean selectBold) {
        this.selectBold = selectBold;
    }
}
