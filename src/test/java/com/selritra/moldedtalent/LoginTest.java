/*
 * Robolectric tests of the SMS-code and password login screens against the shared test server.
 * Each test builds a fresh screen, fills fields with text and taps through click. click spaces
 * taps at least 510 ms of wall time apart, because the screens drop quick repeats. Results are
 * read from toasts, enabled states, SpUtils values and the next started intent, which next and
 * assertNext check. server.smsCode reads back the code the server issued, so a test can type the
 * real code or a surely wrong one. get fetches a URL through Kalle and blocks for its answer.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.WebActivity;
import com.selritra.moldedtalent.ui.activity.home.SelectStudyTargetActivity;
import com.selritra.moldedtalent.ui.activity.login.ForgotPwdActivity;
import com.selritra.moldedtalent.ui.activity.login.GuideActivity;
import com.selritra.moldedtalent.ui.activity.login.PwdLoginActivity;
import com.selritra.moldedtalent.ui.activity.login.VfCodeLoginActivity;
import com.selritra.moldedtalent.utils.SpUtils;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** SMS and password login screens. */
public class LoginTest extends AppTestSupport {

    /** Requesting a code shows the code field and the resend countdown; resend comes back after 60 s. */
    @Test
    public void requestSmsCode() {
        // The send button stays disabled until a phone number is typed.
        VfCodeLoginActivity a = vfCode();
        TextView send = a.findViewById(R.id.tvVfnCodeSendVfnCode);
        TextView resend = a.findViewById(R.id.tvVfnCodeResendVfnCode);
        assertFalse(send.isEnabled());
        text(a, R.id.etVfnCodeLoginMobileNumber, "13911000501");
        assertTrue(send.isEnabled());
        click(send);
        // Waits until the server holds a code for this phone, which shows the send request
        // arrived.
        waitUntil(() -> server.smsCode("13911000501", "1") != null);
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.etVfnCode).getVisibility());
        assertEquals(View.VISIBLE, resend.getVisibility());
        // The countdown starts at 59 seconds. Idling 60 s of looper time below lets it run out.
        assertEquals("59秒后重新发送", resend.getText().toString());
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(resend.isEnabled());
    }

    /** Code login: the button needs a successful request and 6 digits; agreement gate; wrong code refused with the server's message; right code signs in. */
    @Test
    public void smsLogin() {
        String phone = "13911000502";
        VfCodeLoginActivity a = vfCode();
        TextView login = a.findViewById(R.id.tvVfnCodeLoginBtn);
        text(a, R.id.etVfnCodeLoginMobileNumber, phone);
        text(a, R.id.etVfnCode, "123456");
        // Six digits are typed but no code was requested, so the button must stay off.
        assertFalse("no code requested yet", login.isEnabled());
        click(a.findViewById(R.id.tvVfnCodeSendVfnCode));
        waitUntil(() -> server.smsCode(phone, "1") != null);
        String code = server.smsCode(phone, "1");
        // Five of the six digits keep the button disabled.
        text(a, R.id.etVfnCode, code.substring(0, 5));
        assertFalse("5 digits", login.isEnabled());
        // Picks a six-digit code that cannot match the real one. If the real code starts with 0,
        // all ones differ; otherwise all zeros differ. For example, "012345" gives "111111".
        String wrong = code.startsWith("0") ? "111111" : "000000";
        text(a, R.id.etVfnCode, wrong);
        assertTrue(login.isEnabled());

        // With the agreement box unchecked, the tap only toasts.
        click(login);
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.cbAgreeProtocol)).setChecked(true);
        click(login);
        // A refused code leaves the screen open, stores no token and starts nothing.
        waitUntil(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(a.isFinishing());
        assertEquals("", SpUtils.getString("access_token"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // The real code finishes the screen, opens GuideActivity, stores the token and phone, and
        // creates the user on the server.
        text(a, R.id.etVfnCode, code);
        click(login);
        waitUntil(a::isFinishing);
        assertNext(a, GuideActivity.class);
        assertFalse(SpUtils.getString("access_token").isEmpty());
        assertEquals(phone, SpUtils.getString("phone"));
        assertNotNull(server.user(phone));
    }

    /** Rule: a malformed phone typed before resending asks for a correct number, sends no code and starts no countdown. */
    @Test
    public void resendToMalformedPhone() {
        VfCodeLoginActivity a = vfCode();
        text(a, R.id.etVfnCodeLoginMobileNumber, "13911000503");
        click(a.findViewById(R.id.tvVfnCodeSendVfnCode));
        waitUntil(() -> server.smsCode("13911000503", "1") != null);
        // Once the 60 s countdown is over, resend is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The number now has 10 digits, one short of valid.
        text(a, R.id.etVfnCodeLoginMobileNumber, "1391100050");
        TextView resend = a.findViewById(R.id.tvVfnCodeResendVfnCode);
        assertTrue(resend.isEnabled());
        click(resend);
        // Gives queued work 2 s of looper time before checking that no code was issued and no
        // countdown began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("1391100050", "1"));
        assertTrue(resend.isEnabled());
        assertEquals("重新发送", resend.getText().toString());
    }

    /** Password login of the seed user → study-target screen, token stored. */
    @Test
    public void passwordLogin() {
        // Signs in as the seed user with its known password.
        PwdLoginActivity a = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        text(a, R.id.etPwdLoginMobileNumber, "13800000001");
        text(a, R.id.etPwdLoginInputPwd, "abc123456");
        ((CheckBox) a.findViewById(R.id.cbPwdLoginAgreeProtocol)).setChecked(true);
        click(a.findViewById(R.id.tvPwdLoginBtn));
        waitUntil(a::isFinishing);
        // Password login leads to the study-target screen, not the guide screen.
        assertNext(a, SelectStudyTargetActivity.class);
        assertFalse(SpUtils.getString("access_token").isEmpty());
        assertEquals("13800000001", SpUtils.getString("phone"));
    }

    /** Agreement gate, field checks, wrong password refused with the server's message (stays, no token). */
    @Test
    public void passwordLoginRefusals() {
        PwdLoginActivity a = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        View login = a.findViewById(R.id.tvPwdLoginBtn);
        // The checks fire in a fixed order: agreement, empty phone, malformed phone, empty
        // password, then the server. Each step fixes one check to reach the next.
        click(login);
        assertEquals("请同意用户条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.cbPwdLoginAgreeProtocol)).setChecked(true);
        click(login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        text(a, R.id.etPwdLoginMobileNumber, "1380000000");
        click(login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        text(a, R.id.etPwdLoginMobileNumber, "13800000001");
        click(login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        text(a, R.id.etPwdLoginInputPwd, "wrong-password");
        click(login);
        waitUntil(() -> ShadowToast.showedToast("手机号或密码错误"));
        assertFalse(a.isFinishing());
        assertEquals("", SpUtils.getString("access_token"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Show/hide the password; the clear buttons empty the phone field on both screens. */
    @Test
    public void showPasswordAndClearPhone() {
        PwdLoginActivity p = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        // The password starts masked. Checking cbViewPwd swaps the transformation away, and
        // unchecking restores it.
        EditText pwd = text(p, R.id.etPwdLoginInputPwd, "secret1");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        CheckBox view = p.findViewById(R.id.cbViewPwd);
        view.setChecked(true);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        view.setChecked(false);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        EditText phone = text(p, R.id.etPwdLoginMobileNumber, "13911000504");
        click(p.findViewById(R.id.ivpwdLoginDeleteNumber));
        assertEquals("", phone.getText().toString());

        VfCodeLoginActivity v = vfCode();
        phone = text(v, R.id.etVfnCodeLoginMobileNumber, "13911000504");
        click(v.findViewById(R.id.ivVfnCodeLoginDeleteNumber));
        assertEquals("", phone.getText().toString());
        // After the phone field is cleared, the send button is disabled again.
        assertFalse(v.findViewById(R.id.tvVfnCodeSendVfnCode).isEnabled());
    }

    /** WeChat sign-in needs the agreement on both screens; with it the request goes to WeChat. */
    @Test
    public void wechatNeedsAgreement() {
        VfCodeLoginActivity v = vfCode();
        PwdLoginActivity p = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        // Row i pairs screens[i]'s WeChat button with that screen's agreement box. tips[i] is that
        // screen's own agreement toast.
        int[][] ids = {{R.id.ivVfnCodeWechat, R.id.cbAgreeProtocol}, {R.id.ivPwdLoginWechat, R.id.cbPwdLoginAgreeProtocol}};
        String[] tips = {"请同意服务条款", "请同意用户条款"};
        Activity[] screens = {v, p};
        for (int i = 0; i < 2; i++) {
            click(screens[i].findViewById(ids[i][0]));
            assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screens[i]).getNextStartedActivity());
            ((CheckBox) screens[i].findViewById(ids[i][1])).setChecked(true);
            click(screens[i].findViewById(ids[i][0]));
            // With the agreement checked, the started intent targets the package this test expects
            // for the sign-in request.
            assertEquals("com.tencent.mm", shadowOf(screens[i]).getNextStartedActivity().getComponent().getPackageName());
        }
    }

    /** SMS ⇄ password screens; forgot password opens its screen. */
    @Test
    public void switchScreensAndForgotPassword() {
        VfCodeLoginActivity v = vfCode();
        click(v.findViewById(R.id.tvAccountPwdLogin));
        // The password screen is built from the intent the SMS screen started.
        PwdLoginActivity p = Robolectric.buildActivity(PwdLoginActivity.class, next(v, PwdLoginActivity.class)).setup().get();
        click(p.findViewById(R.id.tvPwdVfnCodeLogin));
        next(p, VfCodeLoginActivity.class);
        click(p.findViewById(R.id.tvForgotPwd));
        Intent forgot = next(p, ForgotPwdActivity.class);
        // The forgot-password screen opens and stays open.
        assertFalse(Robolectric.buildActivity(ForgotPwdActivity.class, forgot).setup().get().isFinishing());
    }

    /** Browse without login → study-target screen, or Home with the server's tabs once a target was chosen; no refresh. */
    @Test
    public void goHomeWithoutLogin() {
        VfCodeLoginActivity v = vfCode();
        // Without the target flag, the first tap goes to target selection. After str_target_key is
        // set to true, the same tap goes to MainActivity.
        click(v.findViewById(R.id.tvGoHome));
        next(v, SelectStudyTargetActivity.class);
        SpUtils.putBoolean("str_target_key", true);
        click(v.findViewById(R.id.tvGoHome));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(v, MainActivity.class)).setup().get();
        // Home's pager gets its 4 tabs from the server, which may take several looper passes.
        waitUntil(() -> {
            ViewPager tabs = main.findViewById(R.id.vpHomeContent);
            return tabs != null && tabs.getAdapter() != null && tabs.getAdapter().getCount() == 4;
        });
        // A guest visit shows no expired-login toast and stores no token.
        assertFalse(ShadowToast.showedToast("登录已失效，请重新登录"));
        assertEquals("", SpUtils.getString("access_token"));
    }

    /** Both screens open the agreement pages in WebActivity; the URLs answer with the pages. */
    @Test
    public void agreementPages() {
        VfCodeLoginActivity v = vfCode();
        PwdLoginActivity p = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        for (Activity a : new Activity[]{v, p}) {
            click(a.findViewById(R.id.tvUserAgreement));
            // Fetches the URL passed in the data extra; its body must contain the page's title.
            assertTrue(get(next(a, WebActivity.class).getStringExtra("data")).contains("用户协议"));
            click(a.findViewById(R.id.tvPrivacyPolicy));
            assertTrue(get(next(a, WebActivity.class).getStringExtra("data")).contains("隐私政策"));
        }
    }

    private static VfCodeLoginActivity vfCode() {
        return Robolectric.buildActivity(VfCodeLoginActivity.class).setup().get();
    }

    private static EditText text(Activity a, int id, String value) {
        EditText e = a.findViewById(id);
        e.setText(value);
        return e;
    }

    /**
     * Wall time of the previous tap, shared by every test in the class. It starts at 0, so the
     * first tap never waits.
     */
    private static long lastTap;

    /** The screens ignore a tap within 500 ms (wall clock) of the previous one. */
    private static void click(View v) {
        // The 510 ms gap leaves 10 ms over the 500 ms threshold. For example, a last tap at 1000
        // and now at 1200 gives a 310 ms sleep.
        long wait = lastTap + 510 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than a skipped wait.
                throw new AssertionError(e);
            }
        }
        v.performClick();
        // Stamped after the click, so time spent in the click handler counts toward the gap.
        lastTap = System.currentTimeMillis();
    }

    private static Intent next(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no next screen", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Also requires the source screen to be finishing, as it is after a successful login.
     */
    private static void assertNext(Activity from, Class<?> type) {
        next(from, type);
        assertTrue(from.isFinishing());
    }

    private static String get(String url) {
        // A one-element array lets the callback store the result; null means no answer yet.
        final String[] answer = new String[1];
        Kalle.get(url).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // A failure becomes a "failed ..." string rather than null. The wait still ends,
                // and the caller's contains check then fails.
                answer[0] = response.isSucceed() ? response.succeed() : "failed " + response.failed();
            }

            @Override
            public void onException(Exception e) {
                answer[0] = e.toString();
            }
        });
        // Waits until one of the two callbacks has stored an answer.
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }
}
