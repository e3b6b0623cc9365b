/*
 * Robolectric tests for the personal information screen and its edit screens, run against the
 * shared test server's user records. openInfo seeds a nickname and waits for it to appear, which
 * shows the profile fetch has answered. Edits go either through a child activity, whose result is
 * fed back with receiveResult, or through a dialog. updated then waits for the success toast
 * before the server record and the label are compared. Other tests cover avatar pick, camera and
 * upload read back from the server, calls made while the gateway fails, and the input rules that
 * enable the confirm buttons.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selritra.moldedtalent.ui.activity.mine.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URI;
import java.net.URL;
import java.util.List;

import appserver.Store;

public class PersonalInfoTest extends AppTestSupport {

    /** Opens the screen for a signed-in phone and waits for its profile. */
    private static PersonalInformationActivity openInfo(String phone) {
        // The nickname is the value waited on below, so it must be set before the screen is built.
        server.user(phone).nickname = "老王学员";
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        TextView nickname = info.findViewById(R.id.tvNickNameContent);
        waitUntil(() -> "老王学员".equals(nickname.getText().toString()));
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the edit, then waits for the profile update's answer. */
    private static void updated(Runnable edit) {
        // Resetting first ensures the awaited toast comes from this edit and not an earlier one.
        ShadowToast.reset();
        edit.run();
        waitUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the field's edit screen, confirms the value there and hands its result back. */
    private static void editOnScreen(Activity info, int field, Class<? extends Activity> type, int input, int confirm, String value) {
        info.findViewById(field).performClick();
        Intent request = shadowOf(info).getNextStartedActivity();
        // The child is built from the exact intent the info screen started, so its result can be
        // delivered back against the same request.
        Activity child = Robolectric.buildActivity(type, request).setup().get();
        ((TextView) child.findViewById(input)).setText(value);
        child.findViewById(confirm).performClick();
        assertTrue(child.isFinishing());
        // receiveResult passes the child's result code and intent to the info screen's result
        // handler; that handler's update is what the toast wait covers.
        updated(() -> shadowOf(info).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent()));
        assertEquals(value, text(info, field));
    }

    /** The profile shown, then nickname, e-mail, gender and birthday changed. */
    @Test
    public void profileShownAndEdited() {
        String phone = "13944000004";
        signIn(phone);
        Store.User user = server.user(phone);
        user.email = "wang@mail.example";
        user.gender = "男";
        // The birthday is stored with a time part and appears unchanged on first load.
        user.birthday = "1990-01-02 00:00:00";
        PersonalInformationActivity info = openInfo(phone);
        assertEquals("wang@mail.example", text(info, R.id.tvEmailContent));
        assertEquals("男", text(info, R.id.tvGenderContent));
        assertEquals("1990-01-02 00:00:00", text(info, R.id.tvBirthdayContent));

        editOnScreen(info, R.id.tvNickNameContent, ModifyNicknameActivity.class, R.id.etNicknameInput, R.id.tvModifyNicknameBtn, "新的昵称");
        assertEquals("新的昵称", user.nickname);
        editOnScreen(info, R.id.tvEmailContent, EmailActivity.class, R.id.etEmailInput, R.id.tvEmailBtn, "new.wang@mail.example");
        assertEquals("new.wang@mail.example", user.email);

        info.findViewById(R.id.tvGenderContent).performClick();
        updated(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvGenderFemale).performClick());
        assertEquals("女", user.gender);
        assertEquals("女", text(info, R.id.tvGenderContent));

        info.findViewById(R.id.tvBirthdayContent).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.dpSelectDate)).updateDate(1992, 4, 6);
        updated(() -> date.findViewById(R.id.tvSelectDateConfirm).performClick());
        assertEquals("1992-05-06 00:00:00", user.birthday);
        // After an edit the label shows only the date, while the server keeps the date with a
        // midnight time part.
        assertEquals("1992-05-06", text(info, R.id.tvBirthdayContent));
        // Nickname and e-mail are checked again to show that the gender and birthday updates did
        // not overwrite them.
        assertEquals("新的昵称", user.nickname);
        assertEquals("new.wang@mail.example", user.email);
    }

    /** Album pick or camera, compression, upload; the next profile update hands the server the file's URL. */
    @Test
    public void avatarChangedFromAlbumAndCamera() throws Exception {
        allowCameraAndStorage();
        String phone = "13944000005";
        signIn(phone);
        PersonalInformationActivity info = openInfo(phone);

        info.findViewById(R.id.flHeadPortrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvModifyPictureAlbum).performClick();
        // The picked file's size is kept to compare with the served file, which must be the
        // compressed version.
        long album = pickPicture(info, 10010, "avatar.png").length();
        assertCompressed(album, servedAvatar(info, phone, R.id.tvGenderMale));

        info.findViewById(R.id.flHeadPortrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvModifyPictureCapture).performClick();
        long photo = takePhoto(info).length;
        assertCompressed(photo, servedAvatar(info, phone, R.id.tvGenderFemale));
    }

    /** Waits for the picture on the screen; a gender change hands on the uploaded avatar's URL, whose file is returned. */
    private static byte[] servedAvatar(PersonalInformationActivity info, String phone, int gender) throws IOException {
        // Waiting for the image first means the upload has finished before the gender update hands
        // the avatar URL to the server.
        waitShown(info.findViewById(R.id.ivHeadPortrait));
        info.findViewById(R.id.tvGenderContent).performClick();
        updated(() -> ShadowDialog.getLatestDialog().findViewById(gender).performClick());
        String avatar = server.user(phone).avatar;
        // The assertion message is the stored avatar value itself, so a failure shows what was
        // actually saved.
        assertTrue(avatar, avatar.startsWith("http://apis.talent-app.example/apis/files/"));
        try (InputStream in = new URL(avatar).openStream()) {
            return in.readAllBytes();
        }
    }

    /** After a failed first fetch a gender change still reaches the server, over https, and leaves the rest. */
    @Test
    public void editAfterFailedFetch() throws Exception {
        String phone = "13944000016";
        signIn(phone);
        server.user(phone).nickname = "老王学员";
        PersonalInformationActivity[] info = new PersonalInformationActivity[1];
        // asked holds the URIs sent while the gateway fails, in order; the first must be the
        // profile fetch over https.
        List<URI> asked = throughBadGateway(sent -> {
            info[0] = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
            waitUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals("https://api.service.example/apis/frontAppBiz/app/user/getInfo", asked.get(0).toString());
        info[0].findViewById(R.id.tvGenderContent).performClick();
        // With the gateway back, a gender change still succeeds, so the failed fetch left the
        // screen usable.
        updated(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvGenderFemale).performClick());
        assertEquals("女", server.user(phone).gender);
        // The update after a failed fetch must leave the other fields as they were.
        assertEquals("老王学员", server.user(phone).nickname);
        asked = throughBadGateway(sent -> {
            info[0].findViewById(R.id.tvGenderContent).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvGenderMale).performClick();
            waitUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The first request of the failing gender change goes to the update endpoint over https.
        assertEquals("https://api.service.example/apis/frontAppBiz/app/user/update", asked.get(0).toString());
    }

    /** Nickname confirm needs at least 4 characters (trimmed); e-mail confirm needs a valid address. */
    @Test
    public void nicknameAndEmailConfirmFollowInputRules() {
        ModifyNicknameActivity nick = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        TextView nickInput = nick.findViewById(R.id.etNicknameInput);
        // Trimming leaves 3 characters, one below the minimum of 4, so confirm stays disabled.
        nickInput.setText("  abc  ");
        assertFalse(nick.findViewById(R.id.tvModifyNicknameBtn).isEnabled());
        nickInput.setText("abcd");
        assertTrue(nick.findViewById(R.id.tvModifyNicknameBtn).isEnabled());
        // The delete icon clears the input, which disables confirm again.
        nick.findViewById(R.id.ivNicknamesDelete).performClick();
        assertEquals("", nickInput.getText().toString());
        assertFalse(nick.findViewById(R.id.tvModifyNicknameBtn).isEnabled());

        EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
        TextView emailInput = email.findViewById(R.id.etEmailInput);
        // Each of these is refused: no @, a domain without a dot, a doubled @, and a space.
        String[] refused = {"wang", "wang@mail", "wang@@mail.example", "wang @mail.example"};
        for (String address : refused) {
            emailInput.setText(address);
            assertFalse(address, email.findViewById(R.id.tvEmailBtn).isEnabled());
        }
        // A dot and a plus in the local part are accepted.
        emailInput.setText("wang.li+1@mail.example");
        assertTrue(email.findViewById(R.id.tvEmailBtn).isEnabled());
    }
}
