/*
 * Robolectric tests that take SplashActivity and GuideActivity through a first launch. They cover
 * the agreement dialog and its refusal dialog, the runtime permission request, the skip countdown,
 * routing on stored flags, the five guide pages and one-key login through GYManager. Steps share
 * state through SpUtils keys (the agreement flag, the guide flag, access_token and phone) and
 * through the carrier phone set on the GYManager singleton. That phone is cleared before and after
 * each test, so one test's SIM cannot leak into the next. Helpers at the end idle the looper, find
 * guide pages and check which screen started and that the source is finishing.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.g.gysdk.GYManager;
import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.home.SelectStudyTargetActivity;
import com.selritra.moldedtalent.ui.activity.login.GuideActivity;
import com.selritra.moldedtalent.ui.activity.login.SplashActivity;
import com.selritra.moldedtalent.ui.activity.login.VfCodeLoginActivity;
import com.selritra.moldedtalent.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Agreement, permissions, splash countdown and routing, guide pages, one-key login. */
public class OnboardingTest extends AppTestSupport {
    /**
     * Granting these up front keeps the splash from asking for permissions, so the countdown label
     * is visible right after setup, as splashRouting checks.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Before
    public void noSim() {
        // A null carrier phone leaves no SIM number for one-key login; tests that need one set it
        // themselves.
        GYManager.getInstance().setCarrierPhone(null);
    }

    @After
    public void clearSim() {
        GYManager.getInstance().setCarrierPhone(null);
    }

    /** Agree → permission prompt; even a denial stores the flag and starts the countdown. */
    @Test
    public void agreeThenPermissionPromptThenCountdown() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        TextView count = splash.findViewById(R.id.tvTimeCount);
        // Until the agreement is accepted the countdown label stays hidden.
        assertEquals(View.GONE, count.getVisibility());

        agreement.findViewById(R.id.tvAgreementAgree).performClick();
        idle();
        assertFalse(agreement.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("permission prompt", request);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // Each requested permission is answered as denied, to show that the flow goes on without
        // them.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The result callback is called by hand because Robolectric only records permission
        // requests and never answers them.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();

        assertTrue(SpUtils.getBoolean("str_agree_permission_key"));
        assertEquals(View.VISIBLE, count.getVisibility());
        // The label shows the seconds left; 1.1 s of looper time later it has dropped by one, from
        // 2 to 1.
        assertEquals("跳过 2", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("跳过 1", count.getText().toString());
    }

    /** Refusing asks again; "agree and continue" only closes that question, "disagree and exit" ends. */
    @Test
    public void refuseAgreement() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();

        agreement.findViewById(R.id.tvAgreementDisagree).performClick();
        // The disagree click must open a second, separate dialog, so the latest dialog is now a
        // different object.
        Dialog refuse = ShadowDialog.getLatestDialog();
        assertTrue(refuse != agreement && refuse.isShowing());
        assertEquals("同意并继续", ((TextView) refuse.findViewById(R.id.tvRefuseRight)).getText().toString());
        refuse.findViewById(R.id.tvRefuseRight).performClick();
        assertFalse(refuse.isShowing());
        // The right-hand choice only dismisses the refusal dialog; the agreement dialog stays up
        // and the splash keeps running.
        assertTrue(agreement.isShowing());
        assertFalse(splash.isFinishing());

        agreement.findViewById(R.id.tvAgreementDisagree).performClick();
        // A second refusal shows the same refusal dialog object again, which is why refuse itself
        // is checked.
        assertTrue(refuse.isShowing());
        assertEquals("不同意并退出", ((TextView) refuse.findViewById(R.id.tvRefuseLeft)).getText().toString());
        refuse.findViewById(R.id.tvRefuseLeft).performClick();
        assertFalse(refuse.isShowing());
        assertFalse(agreement.isShowing());
        assertTrue(splash.isFinishing());
        // Exiting this way leaves the agreement flag unset.
        assertFalse(SpUtils.getBoolean("str_agree_permission_key"));
    }

    /** Skip or countdown end routes to guide / main (token) / SMS login. */
    @Test
    public void splashRouting() {
        SpUtils.putBoolean("str_agree_permission_key", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView count = splash.findViewById(R.id.tvTimeCount);
        assertEquals(View.VISIBLE, count.getVisibility());
        // Tapping the label skips the wait; without the guide flag the next screen is the guide.
        count.performClick();
        assertNext(splash, GuideActivity.class);

        SpUtils.putBoolean("str_guide_key", true);
        // With the guide flag set and no sign-in, the end of the countdown leads to SMS login;
        // after signIn, the same path leads to MainActivity.
        assertEquals(VfCodeLoginActivity.class.getName(), afterCountdown().getComponent().getClassName());

        signIn("13911000401");
        assertEquals(MainActivity.class.getName(), afterCountdown().getComponent().getClassName());
    }

    /** Five guide pages, the enter button only on the last; entering marks the guide seen. */
    @Test
    public void guidePages() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        idle();
        ViewPager pager = guide.findViewById(R.id.vpGuideContent);
        // The loop below relies on the same five-page count.
        assertEquals(5, pager.getAdapter().getCount());
        View enter = null;
        for (int i = 0; i < 5; i++) {
            // Switching without smooth scroll and then idling lets the pager create the page's
            // fragment before it is looked up by tag.
            pager.setCurrentItem(i, false);
            idle();
            View page = page(guide, i);
            assertNotNull(((ImageView) page.findViewById(R.id.ivGuideContent)).getDrawable());
            View button = page.findViewById(R.id.tvContent);
            // The enter button is on every page but visible only on index 4, the last one.
            assertEquals("page " + i, i == 4 ? View.VISIBLE : View.GONE, button.getVisibility());
            enter = button;
        }
        // After the loop, enter holds the button from the last page.
        enter.performClick();
        assertTrue(SpUtils.getBoolean("str_guide_key"));
        assertNext(guide, VfCodeLoginActivity.class);
    }

    /** One-key login from the splash and from the guide; the server signs the SIM's phone in. */
    @Test
    public void oneKeyLogin() {
        SpUtils.putBoolean("str_agree_permission_key", true);
        SpUtils.putBoolean("str_guide_key", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        GYManager.getInstance().setCarrierPhone("13911000402");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time let the countdown run out, after which the splash tries
        // one-key login with the carrier phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Login completes asynchronously, so the test waits for the splash to finish instead of
        // asserting at once.
        waitUntil(splash::isFinishing);
        assertSignedIn(splash, "13911000402");

        // Only the token and phone are cleared; the agreement and guide flags stay, so the guide's
        // enter button leads to one-key login for the second SIM.
        SpUtils.clear(java.util.Arrays.asList("access_token", "phone"));
        GYManager.getInstance().setCarrierPhone("13911000403");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        idle();
        ViewPager pager = guide.findViewById(R.id.vpGuideContent);
        pager.setCurrentItem(4, false);
        idle();
        page(guide, 4).findViewById(R.id.tvContent).performClick();
        waitUntil(guide::isFinishing);
        assertSignedIn(guide, "13911000403");
    }

    /** One-key failure: pre-login worked but the SDK sign-in fails → SMS login, no token. */
    @Test
    public void oneKeyLoginFailsFallsBackToSms() {
        SpUtils.putBoolean("str_agree_permission_key", true);
        SpUtils.putBoolean("str_guide_key", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        GYManager.getInstance().setCarrierPhone("13911000404");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After one second the SIM is removed, which makes the later SDK sign-in fail while the
        // earlier steps had a number to work with.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GYManager.getInstance().setCarrierPhone(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(splash::isFinishing);
        assertNext(splash, VfCodeLoginActivity.class);
        // A failed one-key login stores no token.
        assertEquals("", SpUtils.getString("access_token"));

        // The "other login" button that the splash put on the one-key page opens SMS login.
        GYManager.getInstance().clickRegisteredView("other_button");
        // A second SMS login intent is expected, separate from the one consumed above.
        assertNext(splash, VfCodeLoginActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FragmentPagerAdapter tags page fragments as android:switcher:<pager id>:<position>. The
     * lookup finds nothing until the page is instantiated, so callers set the current item and
     * idle first, or f.getView() throws NullPointerException.
     */
    private static View page(GuideActivity guide, int position) {
        Fragment f = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpGuideContent + ":" + position);
        return f.getView();
    }

    /**
     * Builds a fresh splash and lets three seconds pass so the countdown ends; the splash must
     * then be finishing, and the intent it started is returned for the caller to check.
     */
    private static Intent afterCountdown() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Each call consumes the next started intent, so two calls on one activity check two separate
     * launches.
     */
    private static void assertNext(Activity from, Class<?> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no next screen", intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    /**
     * A successful login goes to SelectStudyTargetActivity, stores a non-empty token and the
     * phone, and leaves a user record on the server for that phone.
     */
    private static void assertSignedIn(Activity from, String phone) {
        assertNext(from, SelectStudyTargetActivity.class);
        assertFalse(SpUtils.getString("access_token").isEmpty());
        assertEquals(phone, SpUtils.getString("phone"));
        assertNotNull(server.user(phone));
    }
}
