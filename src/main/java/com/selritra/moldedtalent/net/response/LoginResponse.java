package com.selritra.moldedtalent.net.response;

import com.selritra.moldedtalent.utils.SpUtils;

/**
 * 说明：登录、刷新token的返回数据
 */
public class LoginResponse {
    private String access_token;

    private String refresh_token;

    /**
     * Seconds the access token stays valid.
     */
    private long expires_in;

    private String phone;

    /**
     * Stores the tokens, the phone and token_expires, the absolute expiry time in epoch
     * milliseconds.
     */
    public void saveIntoSp() {
        SpUtils.putString("access_token", access_token);
        SpUtils.putString("refresh_token", refresh_token);
        SpUtils.putLong("token_expires", System.currentTimeMillis() + expires_in * 1000);
        SpUtils.putString("phone", phone);
    }
}
