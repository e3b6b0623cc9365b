package com.selritra.moldedtalent.utils;

/**
 * 说明：短提示，与TipToast相同
 */
public class ToastUtils {

    /**
     * Null or empty text shows nothing.
     */
    public static void shortTip(String msg) {
        TipToast.showTip(msg);
    }
}
