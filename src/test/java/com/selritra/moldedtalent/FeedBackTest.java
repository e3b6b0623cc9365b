package com.selritra.moldedtalent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.selritra.moldedtalent.ui.activity.mine.FeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import appserver.Store;

public class FeedBackTest extends AppTestSupport {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** J57: text with its counter, a picture from the album uploaded, submitted, the screen closes. */
    @Test
    public void feedbackWithPictureSubmitted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String phone = "13944000007";
        signIn(phone);
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertFalse(screen.findViewById(R.id.tvFeedBackSubmit).isEnabled());
        ((TextView) screen.findViewById(R.id.edEnterDescription)).setText("视频卡顿");
        assertEquals("196字内", text(screen, R.id.tvSignatureCount));
        assertTrue(screen.findViewById(R.id.tvFeedBackSubmit).isEnabled());

        screen.findViewById(R.id.ivPicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFeedBackAlbum).performClick();
        File png = pickPicture(screen, 10010, "feedback.png", Color.BLUE);

        screen.findViewById(R.id.tvFeedBackSubmit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<Store.Feedback> all = server.feedback();
        Store.Feedback sent = all.get(all.size() - 1);
        assertEquals(phone, sent.phone);
        assertEquals("视频卡顿", sent.description);
        try (InputStream in = new URL(sent.url).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    /** The counter stops at the 200-character limit, empty text disables submit; without a token the refusal is shown. */
    @Test
    public void feedbackLimitAndRefusalWithoutToken() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TextView input = screen.findViewById(R.id.edEnterDescription);
        input.setText(new String(new char[250]).replace('\0', '意'));
        assertEquals(200, input.getText().length());
        assertEquals("0字内", text(screen, R.id.tvSignatureCount));
        input.setText("");
        assertEquals("200字内", text(screen, R.id.tvSignatureCount));
        assertFalse(screen.findViewById(R.id.tvFeedBackSubmit).isEnabled());

        input.setText("未登录的意见");
        screen.findViewById(R.id.tvFeedBackSubmit).performClick();
        waitUntil(() -> ShadowToast.showedToast("请先登录"));
        assertFalse(screen.isFinishing());
        assertTrue(server.feedback().stream().noneMatch(f -> "未登录的意见".equals(f.description)));
    }
}
