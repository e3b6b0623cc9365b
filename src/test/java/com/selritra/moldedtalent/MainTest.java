package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import com.selritra.moldedtalent.interfaces.AsyncCallBack;
import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.WebActivity;
import com.selritra.moldedtalent.ui.activity.mine.AboutUsActivity;
import com.selritra.moldedtalent.ui.fragment.main.content.LearningFragment;
import com.selritra.moldedtalent.ui.fragment.main.content.MineFragment;
import com.selritra.moldedtalent.ui.fragment.main.content.home.HomeFragment;
import com.selritra.moldedtalent.utils.SpUtils;
import com.yanzhenjie.kalle.Kalle;

/** The main screen and keeping the login fresh. */
public class MainTest extends AppTestSupport {

    /** The bottom tabs show Home, Learning and Mine, one at a time; Home is kept. */
    @Test
    public void bottomTabsSwitchPages() {
        MainActivity activity = signedInMain("13922000011");
        Fragment home = shown(activity);
        click(activity, R.id.rbLearning);
        assertEquals(LearningFragment.class, shown(activity).getClass());
        click(activity, R.id.rbMine);
        assertEquals(MineFragment.class, shown(activity).getClass());
        click(activity, R.id.rbHome);
        assertSame(home, shown(activity));
    }

    /** The question bank opens in WebActivity with the token; the bottom selection stays. */
    @Test
    public void questionBankOpensWithToken() {
        MainActivity activity = signedInMain("13922000012");
        click(activity, R.id.rbQuestionBank);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("data").endsWith("/#/questionHome"));
        assertTrue(intent.getBooleanExtra("needToken", false));
        assertEquals(R.id.rbHome, ((RadioGroup) activity.findViewById(R.id.rgBottom)).getCheckedRadioButtonId());
        assertEquals(HomeFragment.class, shown(activity).getClass());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView view = web.findViewById(R.id.wbMain);
        assertEquals(intent.getStringExtra("data") + "?token=" + SpUtils.getString("access_token"), view.getUrl());

        // The home page's own question bank button.
        waitUntil(() -> activity.findViewById(R.id.tvTheQuestionBank) != null);
        click(activity, R.id.tvTheQuestionBank);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("data").endsWith("/#/questionHome"));
        assertTrue(intent.getBooleanExtra("needToken", false));
    }

    /** No refresh with plenty of time left; with 30 minutes or less the token is replaced, then Home loads. */
    @Test
    public void keepsLoginFresh() {
        signedInMain("13922000013");
        String token = SpUtils.getString("access_token");
        settle();
        assertEquals(token, SpUtils.getString("access_token"));

        server.expiresIn = 20 * 60;
        try {
            signIn("13922000014");
        } finally {
            server.expiresIn = 7200;
        }
        String old = SpUtils.getString("access_token");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shown(activity) instanceof HomeFragment);
        assertNotEquals(old, SpUtils.getString("access_token"));
        assertTrue(SpUtils.getLong("token_expires", 0) > System.currentTimeMillis() + 60 * 60 * 1000L);

        // A refused refresh of an expired login still leaves the user on Home.
        SpUtils.putLong("token_expires", System.currentTimeMillis());
        SpUtils.putString("refresh_token", "not-a-token");
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> shown(refused) instanceof HomeFragment);
    }

    /** The user's info, asked for by the main screen and by Mine, goes over https, as does every other request. */
    @Test
    public void requestsGoOverHttps() throws Exception {
        signIn("13922000018");
        List<URI> asked = throughBadGateway(sent -> {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(activity, R.id.rbMine);
            waitUntil(() -> sent.stream().filter(uri -> uri.getPath().endsWith("/user/getInfo")).count() == 2);
        });
        for (URI uri : asked) {
            assertEquals(uri.toString(), "https", uri.getScheme());
        }
    }

    /** Back on the main screen sends the app to the background, the screen stays. */
    @Test
    public void backMovesTaskToBack() {
        MainActivity activity = signedInMain("13922000015");
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    /** Two callers while a refresh is in flight: one request, both answered. */
    @Test
    public void refreshServesQueuedCallersWithOneRequest() {
        signIn("13922000016");
        String old = SpUtils.getString("access_token");
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        activity.requestRefreshToken(callback(answers, "a"));
        activity.requestRefreshToken(callback(answers, "b"));
        waitUntil(() -> answers.size() == 2);
        assertEquals("[a ok, b ok]", answers.toString());
        assertNotEquals(old, SpUtils.getString("access_token"));
        // A second request would send the used refresh token and be refused with a toast.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * A refused refresh shows the server's message and answers the callers with onFail; so does a
     * network error, with "网络错误". Either way later requests still carry the stored token.
     */
    @Test
    public void failedRefreshToastsFailsAndKeepsToken() throws Exception {
        signIn("13922000017");
        String header = "Bearer " + SpUtils.getString("access_token");
        SpUtils.putString("refresh_token", "not-a-token");
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        activity.requestRefreshToken(callback(answers, "a"));
        waitUntil(() -> answers.size() == 1);
        assertEquals("[a fail 登录已失效，请重新登录]", answers.toString());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(header, Kalle.getGlobalHeaders().get("Authorization"));

        throughBadGateway(asked -> {
            activity.requestRefreshToken(callback(answers, "b"));
            waitUntil(() -> answers.size() == 2);
        });
        assertEquals("b fail 网络错误", answers.get(1));
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals(header, Kalle.getGlobalHeaders().get("Authorization"));
    }

    private static AsyncCallBack<String> callback(List<String> answers, String name) {
        return new AsyncCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                answers.add(name + " ok");
            }

            @Override
            public void onFail(String message) {
                answers.add(name + " fail " + message);
            }
        };
    }

    /** MainActivity of a freshly signed-in phone, once Home shows. */
    private static MainActivity signedInMain(String phone) {
        signIn(phone);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shown(activity) instanceof HomeFragment);
        return activity;
    }

    /** The one visible page of the main screen, or null. */
    private static Fragment shown(MainActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a second, time enough for any request under way to be answered. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
