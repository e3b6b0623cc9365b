/*
 * Shows short toasts through the application context and skips empty text.
 */
package com.selritra.moldedtalent.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.selritra.moldedtalent.App;

/**
 * 说明：提示信息
 */
public class TipToast {

    /**
     * Null or empty text shows nothing.
     */
    public static void showTip(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context lets callers without an activity show a toast.
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
