/*
 * Lets a caller ask its host to show or hide a loading indicator.
 */
package com.selritra.moldedtalent.interfaces;

public interface BaseLoadingCallBack {
    void showLoading(String defaultLoadingMsg, boolean cancelable);

    void hideLoading();
}
