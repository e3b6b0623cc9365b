/*
 * Shows the page URL passed in the data extra, with the stored access token added as a query
 * parameter when needToken is set, in a WebView from the Tencent SDK. It also exposes a JavaScript
 * bridge named bridge whose methods let the page go back, save an image or open the dialer. Links
 * with the first page's scheme, host and port stay in this view, and all others go to the system.
 * The view stays invisible until a page finishes while a progress bar tracks loading, and back
 * walks the page history before closing.
 */
package com.selritra.moldedtalent.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.utils.SpUtils;
import com.selritra.moldedtalent.utils.WebViewUtil;
import com.selritra.moldedtalent.utils.ZjycFileUtil;

public class WebActivity extends BaseActivity {



    private ProgressBar progressBar;
    private WebView                mWbMain;
    @Override
    protected int getRootLayout() {

        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();
        mWbMain = findViewById(R.id.wbMain);
        progressBar = findViewById(R.id.progressBar);
         // Registered before the first load so page scripts can call the annotated methods below
         // through bridge.
         mWbMain.addJavascriptInterface(this, "bridge");
        // Only the final INVISIBLE state counts: the view keeps its layout space while hidden,
        // until onPageFinished makes it visible.
        mWbMain.setVisibility(View.GONE);
        mWbMain.setVisibility(View.INVISIBLE);
        String url = getIntent().getStringExtra("data");
        if (getIntent().getBooleanExtra("needToken",false)){
            // Joined with '?' directly, so the data URL is expected to carry no query of its own.
            url+="?token="+ SpUtils.getString("access_token");
        }
        WebSettings webSettings = mWbMain.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许使用js脚本
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        // 设置缓存模式：优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置聚焦属性
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        //设置支持js弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //适应手机平台,将布局调整到最适合的状态
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadsImagesAutomatically(true);
        //开启dom缓存
        webSettings.setDomStorageEnabled(true);
        // 8388608 bytes is 8 MB.
        webSettings.setAppCacheMaxSize(8388608L);
        webSettings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        mWbMain.loadUrl(url);
        mWbMain.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the site of the first page stays here with the bridge; another opens outside.
                Uri target = Uri.parse(url), first = Uri.parse(getIntent().getStringExtra("data"));
                // Compares against the data extra without the token, so only scheme, host and port
                // decide; getPort returns -1 when no port is written, so an explicit default port
                // and an omitted one do not match.
                if (TextUtils.equals(target.getScheme(), first.getScheme()) && TextUtils.equals(target.getHost(), first.getHost())
                        && target.getPort() == first.getPort()) {
                    view.loadUrl(url);
                } else {
                    // Another host, or a scheme such as tel:, is handed to whichever app handles
                    // ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                }
                // True in both branches, so the WebView never follows a link on its own.
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Runs for every finished page, not only the first, and reveals the view hidden in
                // initView.
                mWbMain.setVisibility(View.VISIBLE);
            }
        });

        mWbMain.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar hides; any lower value shows it again, so each new navigation
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    //加载中
                    progressBar.setProgress(newProgress);
                }
            }


        });
    }

    /**
     * Bridge methods are called by page script off the UI thread, so each one posts its work to
     * the UI thread before touching the activity.
     */
    @JavascriptInterface
    public void onBackClick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }
    @JavascriptInterface
    public void save2File(final String  pictureUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZjycFileUtil.saveImgToLocal(context,pictureUrl);
            }
        });
    }

    @JavascriptInterface
    public void phonecall(final String  phone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ACTION_DIAL only fills the number into the dialer and does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first; the activity finishes only when no history is
        // left.
        if (mWbMain.canGoBack()) {
            mWbMain.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean useRefreshToken() {
        return false;
    }

    /**
     * Removes every view from the window before finishing, which detaches the WebView from the
     * layout ahead of onDestroy.
     */
    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the cache, then unregisters the bridge and destroys the view, all before the base
        // onDestroy runs.
        WebViewUtil.clearCache(context);
        mWbMain.removeJavascriptInterface("bridge");
        mWbMain.destroy();
        super.onDestroy();

    }

}
