/*
 * Switches a TextView's paint between fake-bold and normal.
 */
package com.selritra.moldedtalent.utils;

import android.widget.TextView;

/**
 * 说明：控件样式工具类
 */
public class ViewUtil {

    /**
     * 文字加粗
     */
    public static void textViewBold(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
        // Changing the paint flag alone does not redraw the view, so invalidate requests it.
        textView.invalidate();
    }

    /**
     * 文字取消加粗
     */
    public static void textViewNormal(TextView textView) {
        textView.getPaint().setFakeBoldText(false);
        textView.invalidate();
    }
}
