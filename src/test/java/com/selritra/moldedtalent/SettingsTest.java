/*
 * Robolectric tests for SettingActivity and the account-security screen it opens. They cover the
 * cache size shown and cleared, logging out, and the rows that open further screens. Taps on views
 * guarded by FastClickUtil go through tap, which rewinds the guard's static last-click time by
 * reflection before each click. Dialogs are read through ShadowDialog.getLatestDialog and stored
 * values through SpUtils and Kalle's global headers. Next screens are read from the shadow's
 * started intents.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selritra.moldedtalent.ui.activity.login.VfCodeLoginActivity;
import com.selritra.moldedtalent.ui.activity.mine.AccountCancellationActivity;
import com.selritra.moldedtalent.ui.activity.mine.AccountSecurityActivity;
import com.selritra.moldedtalent.ui.activity.mine.ModifyPwdActivity;
import com.selritra.moldedtalent.ui.activity.mine.ReplaceMobileActivity;
import com.selritra.moldedtalent.ui.activity.mine.SettingActivity;
import com.selritra.moldedtalent.utils.FastClickUtil;
import com.selritra.moldedtalent.utils.SpUtils;
import com.yanzhenjie.kalle.Kalle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The settings screen. */
public class SettingsTest extends AppTestSupport {

    /**
     * Taps a view guarded by FastClickUtil: under Robolectric the app's clock starts at 100 ms and
     * the last tap time is static, so it is moved back first.
     */
    static void tap(View view) throws Exception {
        // The field is private, so it is reached by reflection; if it is renamed in FastClickUtil,
        // getDeclaredField throws NoSuchFieldException.
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The target is null because the field is static; a value far below the 100 ms start of
        // the clock keeps the gap since the last click large.
        last.setLong(null, -10_000);
        view.performClick();
    }

    /** The cache size is shown; cancel keeps the files, confirm deletes them and updates the size. */
    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        signIn("13955000001");
        // A 3 × 1024-byte file in a subfolder of the cache dir should make the shown size read
        // 3.0KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t5/page.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tvClearCacheContext);
        assertEquals("3.0KB", size.getText().toString());

        tap(settings.findViewById(R.id.rlClearCache));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only dismisses: the file and the shown size stay as they were.
        dialog.findViewById(R.id.tvClearCacheCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(cached.exists());
        assertEquals("3.0KB", size.getText().toString());

        tap(settings.findViewById(R.id.rlClearCache));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvClearCacheConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(cached.exists());
        // Clearing deletes the contents but keeps the cache directory itself.
        assertTrue(settings.getCacheDir().exists());
        // An empty cache is shown as 0K, a different format from the 3.0KB shown with content.
        assertEquals("0K", size.getText().toString());
    }

    /** Confirming the log-out dialog signs out, closes the open screens and opens SMS login. */
    @Test
    public void logOut() throws Exception {
        signIn("13955000002");
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // The security screen is built first, so the test can check that logging out also finishes
        // screens other than settings.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        tap(settings.findViewById(R.id.tvLogOutBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel keeps the stored phone and leaves settings open.
        dialog.findViewById(R.id.tvExitLoginCancel).performClick();
        assertEquals("13955000002", SpUtils.getString("phone"));
        assertFalse(settings.isFinishing());

        tap(settings.findViewById(R.id.tvLogOutBtn));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvExitLoginConfirm).performClick();
        // Settings finishes only after the log-out work completes, hence the wait.
        waitUntil(settings::isFinishing);
        assertFalse(dialog.isShowing());
        assertTrue(security.isFinishing());
        // Both tokens and the phone read back empty, and the Authorization header is gone from
        // Kalle's global headers, so later requests carry no credentials.
        assertEquals("", SpUtils.getString("access_token"));
        assertEquals("", SpUtils.getString("refresh_token"));
        assertEquals("", SpUtils.getString("phone"));
        assertNull(Kalle.getGlobalHeaders().get("Authorization"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(VfCodeLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Settings opens account & security, whose rows open their screens. */
    @Test
    public void accountSecurityRows() throws Exception {
        signIn("13955000003");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rlAccountSecurity));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountSecurityActivity.class.getName(), next.getComponent().getClassName());

        Activity security = Robolectric.buildActivity(AccountSecurityActivity.class, next).setup().get();
        // rows[i] must open screens[i], so the two arrays are kept in the same order.
        int[] rows = {R.id.rlMobilePhone, R.id.rlSecurityPwd, R.id.tvAccountCancellation};
        Class<?>[] screens = {ReplaceMobileActivity.class, ModifyPwdActivity.class, AccountCancellationActivity.class};
        for (int i = 0; i < rows.length; i++) {
            security.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
