/*
 * Returns a login page theme config with the builder's default settings; the activity argument is
 * unused.
 */
package com.selritra.moldedtalent.utils;

import android.app.Activity;

import com.g.gysdk.cta.ELoginThemeConfig;

/**
 * 说明：一键登录授权页面配置
 */
public class GeTuiConfigUtils {

    /**
     * 全屏授权页面配置
     */
    public static ELoginThemeConfig getFullScreenConfig(Activity context) {
        return new ELoginThemeConfig.Builder().build();
    }
}
