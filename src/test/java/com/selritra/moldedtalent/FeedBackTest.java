/*
 * Drives FeedBackActivity under Robolectric: the remaining-characters counter, when submit is
 * enabled, attaching a picture from the album or the camera, and submitting to the test server.
 * The two picture tests share signedIn(), which grants camera and storage and signs in before the
 * screen is built. They also share submitted(), which submits, checks the stored phone and text,
 * and downloads the stored file. Each then passes the original size and the downloaded bytes to
 * assertCompressed. The third test uses no session, to check the length limit and the refusal.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.selritra.moldedtalent.ui.activity.mine.FeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.URL;
import java.util.List;

import appserver.Store;

public class FeedBackTest extends AppTestSupport {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Text with its counter, a picture from the album uploaded, submitted, the screen closes. */
    @Test
    public void feedbackWithPictureSubmitted() throws Exception {
        String phone = "13944000007";
        FeedBackActivity screen = signedIn(phone);
        // Submit starts disabled because the description is empty.
        assertFalse(screen.findViewById(R.id.tvFeedBackSubmit).isEnabled());
        ((TextView) screen.findViewById(R.id.edEnterDescription)).setText("视频卡顿");
        // Four characters typed leave 200 - 4 = 196.
        assertEquals("196字内", text(screen, R.id.tvSignatureCount));
        assertTrue(screen.findViewById(R.id.tvFeedBackSubmit).isEnabled());

        screen.findViewById(R.id.ivPicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFeedBackAlbum).performClick();
        // Hands the file to the screen's album request and returns it, so its original length can
        // be compared with the uploaded one.
        File png = pickPicture(screen, 10010, "feedback.png");
        assertCompressed(png.length(), submitted(screen, phone, "视频卡顿"));
    }

    /** Feedback by camera: the photo is compressed, uploaded and submitted with the text. */
    @Test
    public void feedbackWithPhotoSubmitted() throws Exception {
        String phone = "13944000008";
        FeedBackActivity screen = signedIn(phone);
        ((TextView) screen.findViewById(R.id.edEnterDescription)).setText("无法播放");
        screen.findViewById(R.id.ivPicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFeedBackCapture).performClick();
        long photo = takePhoto(screen).length;
        assertCompressed(photo, submitted(screen, phone, "无法播放"));
    }

    /** The screen for a signed-in phone that allows the camera and storage. */
    private static FeedBackActivity signedIn(String phone) {
        allowCameraAndStorage();
        signIn(phone);
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    /** Waits for the picture on the screen, submits, and returns the file served at the URL stored with the text. */
    private static byte[] submitted(FeedBackActivity screen, String phone, String text) throws IOException {
        // The picture shows only after it has been processed and uploaded, so submitting waits for
        // it.
        waitShown(screen.findViewById(R.id.ivPicture));
        screen.findViewById(R.id.tvFeedBackSubmit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<Store.Feedback> all = server.feedback();
        // The newest stored feedback is the one this test just submitted.
        Store.Feedback sent = all.get(all.size() - 1);
        assertEquals(phone, sent.phone);
        assertEquals(text, sent.description);
        // Fetches the uploaded file through the URL stored with the feedback, to compare its size
        // with the original.
        try (InputStream in = new URL(sent.url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The counter stops at the 200-character limit, empty text disables submit; without a token the refusal is shown. */
    @Test
    public void feedbackLimitAndRefusalWithoutToken() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TextView input = screen.findViewById(R.id.edEnterDescription);
        // Typing 250 characters is capped at 200 by the input, so the counter reads 0.
        input.setText(new String(new char[250]).replace('\0', '意'));
        assertEquals(200, input.getText().length());
        assertEquals("0字内", text(screen, R.id.tvSignatureCount));
        input.setText("");
        // Empty text shows the full 200 and disables submit again.
        assertEquals("200字内", text(screen, R.id.tvSignatureCount));
        assertFalse(screen.findViewById(R.id.tvFeedBackSubmit).isEnabled());

        input.setText("未登录的意见");
        screen.findViewById(R.id.tvFeedBackSubmit).performClick();
        waitUntil(() -> ShadowToast.showedToast("请先登录"));
        assertFalse(screen.isFinishing());
        // The refused submit must leave no record with this text on the server.
        assertTrue(server.feedback().stream().noneMatch(f -> "未登录的意见".equals(f.description)));
    }
}
