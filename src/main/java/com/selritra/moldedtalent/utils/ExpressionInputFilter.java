package com.selritra.moldedtalent.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 说明：禁止输入表情
 */
public class ExpressionInputFilter implements InputFilter {
    private String tip;

    /**
     * @param tip 输入表情时的提示
     */
    public ExpressionInputFilter(String tip) {
        this.tip = tip;
    }

    /**
     * Input holding a surrogate pair (most emoji) or another symbol character (the emoji inside
     * the basic plane) is dropped as a whole and the tip is shown; other input is kept.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                TipToast.showTip(tip);
                return "";
            }
        }
        return null;
    }
}
