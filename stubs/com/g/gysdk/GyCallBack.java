// Stand-in for the carrier one-key sign-in SDK (not rebuilt): written for this project from its callers.
package com.g.gysdk;

/**
 * Answer of a pre-login or sign-in call, on the main thread.
 */
public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
