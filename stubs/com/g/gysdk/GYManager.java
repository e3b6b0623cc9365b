// Stand-in for the carrier one-key sign-in SDK (not rebuilt): written for this project from its callers.
package com.g.gysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.g.gysdk.cta.ELoginThemeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * One-key sign-in. There is no SIM here, so pre-login and sign-in fail unless a test calls
 * {@link #setCarrierPhone(String)}; then sign-in answers with gyuid "gyuid-&lt;phone&gt;" and the
 * message {"data":{"token":"gy-&lt;phone&gt;","expiredTime":&lt;epoch ms&gt;}}. Answers are
 * posted to the main thread; no sign-in page is shown.
 */
public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    /**
     * How long the one-key token stays valid.
     */
    private static final long TOKEN_VALID_MS = 2 * 60 * 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String carrierPhone;
    private boolean preLoginValid;
    private final Map<String, AuthRegisterViewConfig> registeredViews = new HashMap<>();

    private GYManager() {
    }

    public static GYManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to set up in the stand-in.
     */
    public void init(Context context) {
    }

    /**
     * Test hook: the phone number the SIM would carry; null removes it.
     */
    public void setCarrierPhone(String phone) {
        carrierPhone = phone;
        preLoginValid = false;
    }

    public void ePreLogin(int timeout, final GyCallBack callBack) {
        final String phone = carrierPhone;
        preLoginValid = phone != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (phone != null) {
                    callBack.onSuccess(new GYResponse(null, "pre-login ok"));
                } else {
                    callBack.onFailed(new GYResponse(null, "pre-login failed: no SIM card"));
                }
            }
        });
    }

    public boolean isPreLoginResultValid() {
        return preLoginValid;
    }

    public void eAccountLogin(ELoginThemeConfig config, final GyCallBack callBack) {
        final String phone = carrierPhone;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (phone != null) {
                    long expiredTime = System.currentTimeMillis() + TOKEN_VALID_MS;
                    callBack.onSuccess(new GYResponse("gyuid-" + phone,
                            "{\"data\":{\"token\":\"gy-" + phone + "\",\"expiredTime\":" + expiredTime + "}}"));
                } else {
                    callBack.onFailed(new GYResponse(null, "login failed: no SIM card"));
                }
            }
        });
    }

    /**
     * Custom views go on the sign-in page, which the stand-in does not show.
     */
    public void addRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        registeredViews.put(id, config);
    }

    /**
     * Test hook: a tap on the custom view registered under id, on the sign-in page that this
     * stand-in does not draw.
     */
    public void clickRegisteredView(String id) {
        registeredViews.get(id).click();
    }

    /**
     * No sign-in page is open in the stand-in.
     */
    public void finishAuthActivity() {
    }
}
