/*
 * Tests WebActivity in two ways: with the page shown with a token, and through the JS bridge that
 * the activity registers as itself. The first test drives the page by calling the shadow web
 * view's clients by hand. It covers URL building, the dial call, progress display, link routing
 * and back navigation. The second uploads random bytes to the test server, then has the bridge's
 * save2File download them and checks the file and the toasts.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.selritra.moldedtalent.ui.activity.WebActivity;
import com.selritra.moldedtalent.utils.SpUtils;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The in-app H5 page and its JS bridge "bridge". */
public class WebBridgeTest extends AppTestSupport {
    private static final String PAGE = "https://apis.talent-app.example/apis/sso/userAgreement.html";

    private static WebActivity open() {
        // With needToken true, the activity loads the "data" URL with "?token=" and the stored
        // access token appended, as the assertion below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("data", PAGE).putExtra("needToken", true);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The page gets the token; the bridge dials; back walks the web history, then closes. */
    @Test
    public void pageTokenDialAndBack() {
        signIn("13955000041");
        WebActivity web = open();
        WebView view = web.findViewById(R.id.wbMain);
        // The cast relies on getView returning the platform WebView under Robolectric, so its
        // shadow can be used.
        android.webkit.WebView system = (android.webkit.WebView) view.getView();
        assertEquals(PAGE + "?token=" + SpUtils.getString("access_token"), view.getUrl());
        assertSame(web, shadowOf(system).getJavascriptInterface("bridge"));

        web.phonecall("4001234567");
        // Runs anything the bridge call posted to the main thread before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent dial = shadowOf(web).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());

        // The page loads (the shadow web view loads nothing; its clients are told as the engine would).
        View progress = web.findViewById(R.id.progressBar);
        // The web view stays invisible until the page has finished; the bar shows during loading.
        assertEquals(View.INVISIBLE, view.getVisibility());
        shadowOf(system).getWebChromeClient().onProgressChanged(system, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, ((ProgressBar) progress).getProgress());
        shadowOf(system).getWebViewClient().onPageFinished(system, view.getUrl());
        shadowOf(system).getWebChromeClient().onProgressChanged(system, 100);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        // A link to the same site loads here; one to another site opens outside, away from the bridge.
        String policy = "https://apis.talent-app.example/apis/sso/privatePolicy.html";
        // true means the web view does not load the URL itself; an ACTION_VIEW intent hands it to
        // another app, and the last loaded URL stays the token page.
        assertTrue(shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, "https://other-site.example/page"));
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://other-site.example/page"), outside.getData());
        assertEquals(PAGE + "?token=" + SpUtils.getString("access_token"), shadowOf(system).getLastLoadedUrl());
        // Also true, but here the activity loads the same-site link in its own web view.
        assertTrue(shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, policy));
        assertEquals(policy, shadowOf(system).getLastLoadedUrl());

        // The user follows a link, then taps the page's back button twice.
        String first = view.getUrl();
        // History is pushed by hand because the shadow loads nothing. With two entries, the first
        // back click steps back; the second, with no history left, finishes the activity.
        shadowOf(system).pushEntryToHistory(first);
        shadowOf(system).pushEntryToHistory(policy);
        web.onBackClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(web.isFinishing());
        assertEquals(first, view.getUrl());
        web.onBackClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    /** save2File downloads a picture the server serves into the app's pictures dir; a missing one fails. */
    @Test
    public void saveImage() throws Exception {
        signIn("13955000042");
        // A fixed seed gives the same 5000 bytes on every run.
        byte[] picture = new byte[5000];
        new java.util.Random(5).nextBytes(picture);
        File upload = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t5.jpg");
        Files.write(upload.toPath(), picture);
        // One-element array so the anonymous callback can hand the URL out.
        String[] url = new String[1];
        Kalle.post("https://apis.talent-app.example/apis/frontAppBiz/qiniu/upload").file("file", upload)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        url[0] = JsonParser.parseString(response.succeed()).getAsJsonObject().get("result").getAsString();
                    }
                });
        waitUntil(() -> url[0] != null);

        WebActivity web = open();
        web.save2File(url[0]);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
        // The toast reads the prefix followed by the saved file's path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至".length()));
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));

        // The server has no file under this URL, so the download fails and the failure toast
        // appears.
        web.save2File(url[0] + "-missing");
        waitUntil(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
