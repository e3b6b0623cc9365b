package com.selritra.moldedtalent.utils;

import android.text.TextUtils;

import com.yanzhenjie.kalle.Kalle;

/**
 * 说明：网络请求的全局请求头
 */
public class NetUtils {
    private static final String TOKEN_HEADER = "Authorization";

    /**
     * Rebuilds the token header from the stored access_token: "Bearer <token>", or no header
     * when none is stored.
     */
    public static void resetNetHeader() {
        String token = SpUtils.getString("access_token");
        if (TextUtils.isEmpty(token)) {
            removeTokenHeader();
        } else {
            Kalle.setGlobalHeader(TOKEN_HEADER, "Bearer " + token);
        }
    }

    public static void removeTokenHeader() {
        Kalle.removeGlobalHeader(TOKEN_HEADER);
    }

    /**
     * 退出登录时移除登录相关的请求头
     */
    public static void removeNetHeader() {
        removeTokenHeader();
    }
}
