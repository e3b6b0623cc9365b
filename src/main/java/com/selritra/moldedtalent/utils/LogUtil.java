/*
 * Forwards error-level messages to android.util.Log under the given tag.
 */
package com.selritra.moldedtalent.utils;

import android.util.Log;

/**
 * 说明：日志工具类
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
