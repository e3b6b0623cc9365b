/*
 * Drives the account screens against the local server replacement from AppTestSupport, asserting
 * on the UI and on what the server stored. Each test signs in with its own phone number so user
 * records do not clash between tests. Requests answer asynchronously, so checks wait on the main
 * looper through waitUntil instead of asserting straight after a click. throughBadGateway is used
 * to force network failures and to see which addresses were asked for.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.moldedtalent.ui.activity.home.SelectStudyTargetActivity;
import com.selritra.moldedtalent.ui.activity.login.PwdLoginActivity;
import com.selritra.moldedtalent.ui.activity.login.VfCodeLoginActivity;
import com.selritra.moldedtalent.ui.activity.mine.AccountCancellationActivity;
import com.selritra.moldedtalent.ui.activity.mine.AccountSecurityActivity;
import com.selritra.moldedtalent.ui.activity.mine.ModifyPwdActivity;
import com.selritra.moldedtalent.ui.activity.mine.ReplaceMobileActivity;
import com.selritra.moldedtalent.utils.FastClickUtil;
import com.selritra.moldedtalent.utils.SpUtils;
import com.yanzhenjie.kalle.Kalle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/** Account & security. */
public class AccountTest extends AppTestSupport {

    /** Taps a view guarded by FastClickUtil (its static last-tap time is moved back for the fake clock). */
    private static void tap(View view) throws Exception {
        // The field is static, so the reflective set below passes null as its target.
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Putting the last tap far in the past makes the next tap always count as a slow one,
        // whatever time the test clock shows.
        last.setLong(null, -10_000);
        view.performClick();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is checked, so a toast shown earlier with the same text can
        // satisfy this wait straight away.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The current phone is masked; a wrong code is refused; the right one moves the account. */
    @Test
    public void replacePhone() throws Exception {
        signIn("13955000011");
        ReplaceMobileActivity screen = Robolectric.buildActivity(ReplaceMobileActivity.class).setup().get();
        // The mask keeps the first three and last four digits and stars out the middle four.
        assertEquals("139****0011", ((TextView) screen.findViewById(R.id.tvLoginPhone)).getText().toString());

        ((EditText) screen.findViewById(R.id.etModifyEnterNewMobileNumber)).setText("13955000012");
        tap(screen.findViewById(R.id.tvModifySendVfnCode));
        TextView resend = screen.findViewById(R.id.tvModifyResendVfnCode);
        assertEquals(View.VISIBLE, resend.getVisibility());
        // The loading dialog closing means the code request has been answered; only then is the
        // countdown's first value checked.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("59秒后重新发送", resend.getText().toString());
        assertFalse(resend.isEnabled());
        // The code the server issued is read back so the test can send both a wrong code and the
        // right one.
        String code = server.smsCode("13955000012", "6");
        assertNotNull(code);

        EditText codeField = screen.findViewById(R.id.etModifyVfnCodeEnter);
        TextView confirm = screen.findViewById(R.id.tvModifyConfirm);
        // Picks a code that surely differs from the real one: 111111 if the server issued 000000,
        // otherwise 000000.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(confirm.isEnabled());
        tap(confirm);
        waitForToast("验证码错误");
        assertFalse(screen.isFinishing());
        // After the refusal the account still sits under the old number.
        assertNotNull(server.user("13955000011"));
        // The code and the new number do not travel in clear.
        List<URI> asked = throughBadGateway(sent -> {
            tap(confirm);
            waitForToast("网络错误");
        });
        // The proxy selector saw an https address, so the code and number were inside TLS; this is
        // also why the request failed to connect instead of getting the 502 answer.
        assertEquals("https://apis.example/apis/sso/replacePhone", asked.get(0).toString());

        codeField.setText(code);
        tap(confirm);
        // Success is seen through the screen closing, not through a toast.
        waitUntil(screen::isFinishing);
        // The move removes the old number's record; it is not copied.
        assertNull(server.user("13955000011"));
        assertEquals("13955000012", server.user("13955000012").phone);
        // The stored phone number is updated along with the server record.
        assertEquals("13955000012", SpUtils.getString("phone"));
    }

    /**
     * A code is only asked for a well-formed number; an HTTP failure shows "网络错误",
     * re-enables resend and keeps confirm locked; resend checks the number again and, for a
     * malformed one, starts no countdown.
     */
    @Test
    public void replacePhoneChecksAndNetworkError() throws Exception {
        signIn("13955000013");
        ReplaceMobileActivity screen = Robolectric.buildActivity(ReplaceMobileActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.etModifyEnterNewMobileNumber);
        TextView send = screen.findViewById(R.id.tvModifySendVfnCode);
        // One number is ten digits long and the other starts with 2; neither enables send.
        for (String bad : new String[]{"1395500001", "23955000014"}) {
            phone.setText(bad);
            assertFalse(bad, send.isEnabled());
        }
        phone.setText("13955000014");
        assertTrue(send.isEnabled());

        TextView resend = screen.findViewById(R.id.tvModifyResendVfnCode);
        // The code request fails here, so no SMS code is stored for this number.
        List<URI> asked = throughBadGateway(sent -> {
            tap(send);
            waitForToast("网络错误");
        });
        assertEquals("https://apis.example/apis/sso/registerSms", asked.get(0).toString());
        // A failed send leaves no countdown running: resend is usable at once and shows its idle
        // text.
        assertTrue(resend.isEnabled());
        assertEquals("重新发送", resend.getText().toString());
        ((EditText) screen.findViewById(R.id.etModifyVfnCodeEnter)).setText("123456");
        // Six typed digits are not enough; confirm also needs a successful send first.
        assertFalse(screen.findViewById(R.id.tvModifyConfirm).isEnabled());

        phone.setText("1395500001");
        tap(resend);
        // Runs the posted work so the toast is already there when it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // The malformed number is caught before any request, so the server never issued a code for
        // it.
        assertNull(server.smsCode("1395500001", "6"));
        assertTrue(resend.isEnabled());
        assertEquals("重新发送", resend.getText().toString());
    }

    /** The new password reaches the server as uppercase MD5 and password login accepts it. */
    @Test
    public void changePassword() throws Exception {
        signIn("13955000021");
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etNewPwd)).setText("NewPass789");
        ((EditText) screen.findViewById(R.id.etConfirmPwd)).setText("NewPass789");
        screen.findViewById(R.id.tvModifyPwdBtn).performClick();
        waitUntil(screen::isFinishing);
        // Builds the expected hash in the form the server stores: each byte as two uppercase hex
        // digits, so byte 0x0a becomes "0A".
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest("NewPass789".getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02X", b));
        }
        assertEquals(md5.toString(), server.user("13955000021").password);

        // With the token emptied, the later non-empty check can only pass if this login stored a
        // fresh one.
        SpUtils.putString("access_token", ""); // as after a log-out
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cbPwdLoginAgreeProtocol)).setChecked(true);
        ((EditText) login.findViewById(R.id.etPwdLoginMobileNumber)).setText("13955000021");
        ((EditText) login.findViewById(R.id.etPwdLoginInputPwd)).setText("NewPass789");
        // tap is used because the login button goes through FastClickUtil.
        tap(login.findViewById(R.id.tvPwdLoginBtn));
        waitUntil(login::isFinishing);
        assertFalse(SpUtils.getString("access_token").isEmpty());
        // A password login leads on to choosing a study target.
        assertEquals(SelectStudyTargetActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Empty and mismatching passwords are refused before anything is sent. */
    @Test
    public void changePasswordChecks() {
        signIn("13955000022");
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        EditText pwd = screen.findViewById(R.id.etNewPwd);
        EditText again = screen.findViewById(R.id.etConfirmPwd);
        View ok = screen.findViewById(R.id.tvModifyPwdBtn);
        // Only the first field is filled, so the first check fails on the empty confirmation.
        pwd.setText("abc12345");
        ok.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        again.setText("abc12346");
        ok.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Any work the clicks posted runs before the checks below, which prove no request reached
        // the server.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        // A null password means the server never got a change for this account.
        assertNull(server.user("13955000022").password);
    }

    /** The title bar's back closes account & security. */
    @Test
    public void backClosesAccountSecurity() {
        // No sign-in is needed; the back button works without an account.
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.tvAccountSecurityBack).performClick();
        assertTrue(security.isFinishing());
    }

    /** The WeChat row shows the unbind dialog; confirm closes it. */
    @Test
    public void unbindWechat() {
        signIn("13955000023");
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.rlWeChatNumber).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定解除微信绑定吗？", ((TextView) dialog.findViewById(R.id.tvUnbundlingTip)).getText().toString());
        dialog.findViewById(R.id.tvUnbundlingConfirm).performClick();
        // Confirming dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    /** The checkbox unlocks submit; submit signs out, closes account & security, opens SMS login. */
    @Test
    public void cancelAccount() {
        signIn("13955000031");
        // The account & security screen is opened first so the test can see that submitting on the
        // next screen finishes it as well.
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        AccountCancellationActivity screen = Robolectric.buildActivity(AccountCancellationActivity.class).setup().get();
        View submit = screen.findViewById(R.id.tvSubmitBtn);
        CheckBox agree = screen.findViewById(R.id.cbAgreeProtocol);
        // Submit follows the checkbox both ways: off, on, off, then on for the real submit.
        assertFalse(submit.isEnabled());
        agree.setChecked(true);
        assertTrue(submit.isEnabled());
        agree.setChecked(false);
        assertFalse(submit.isEnabled());
        agree.setChecked(true);

        submit.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(security.isFinishing());
        // Signing out clears the stored token and drops the Authorization header from the HTTP
        // client's global headers, so later requests go out without it.
        assertEquals("", SpUtils.getString("access_token"));
        assertNull(Kalle.getGlobalHeaders().get("Authorization"));
        // The user is sent to SMS-code login.
        assertEquals(VfCodeLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
