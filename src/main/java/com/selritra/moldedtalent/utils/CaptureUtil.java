/*
 * Lazily creates one Matisse CaptureStrategy whose authority is the app's package name plus
 * ".fileprovider", then returns that same instance on every later call.
 */
package com.selritra.moldedtalent.utils;

import android.content.Context;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class CaptureUtil {
    private static CaptureStrategy captureStrategy;

    public static CaptureStrategy getCaptureStrategy(Context context) {
        if (captureStrategy == null) {
            captureStrategy=new CaptureStrategy(true,context.getApplicationContext().getPackageName() + ".fileprovider", "architecture");
        }
        return captureStrategy;
    }
}
