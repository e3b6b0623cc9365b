package com.selritra.moldedtalent.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * 说明：WebView工具类
 */
public class WebViewUtil {

    /**
     * Deletes the files of the web view caches under the app's cache dir.
     */
    public static void clearCache(Context context) {
        DataCleanManager.deleteContents(new File(context.getCacheDir(), "WebView"));
        DataCleanManager.deleteContents(new File(context.getCacheDir(), "webviewCache"));
    }

    /**
     * Adds a full-width WebView showing the given HTML to the container.
     */
    public static void addWebView(FrameLayout container, String html) {
        WebView webView = new WebView(container.getContext());
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
