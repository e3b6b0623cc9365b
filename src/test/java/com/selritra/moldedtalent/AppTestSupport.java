package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selritra.moldedtalent.net.params.LoginByVfCodeParams;
import com.selritra.moldedtalent.net.params.VfCodeParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.LoginResponse;
import com.selritra.moldedtalent.utils.NetUtils;
import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import appserver.AppServer;

/**
 * Shared by the tests: the server replacement, started once per JVM, and waiting for the answers
 * that the HTTP client posts back to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestSupport {
    protected static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.start();
    }

    /**
     * FileProvider keeps the roots it read in a static cache, which outlives the test whose
     * temporary external storage they name; each test starts without them.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** Like waitUntil, but lets the clock run so the refresh layout's animations end. */
    public static void waitUntilIdleFor(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Lays the list out tall enough for every row and returns the rows. */
    public static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /** Grants the camera and storage permissions that the picture screens ask for. */
    public static void allowCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Answers the album picker that the screen started with a photo-sized PNG, then waits until the
     * picture is compressed and uploaded (the loading dialog closes). Returns the PNG.
     */
    public static File pickPicture(Activity screen, int requestCode, String name) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(requestCode, picker.requestCode);
        File png = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            writePhoto(out);
        }
        answered(screen, picker.intent, new Intent().setData(Uri.fromFile(png)));
        return png;
    }

    /**
     * Answers the camera that the screen started by writing a photo-sized PNG to the FileProvider
     * Uri it was handed, then waits until the picture is compressed and uploaded. Returns the bytes.
     */
    public static byte[] takePhoto(Activity screen) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(10011, camera.requestCode);
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(screen.getPackageName() + ".fileprovider", uri.getAuthority());
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        writePhoto(photo);
        try (OutputStream out = screen.getContentResolver().openOutputStream(uri)) {
            out.write(photo.toByteArray());
        }
        answered(screen, camera.intent, null);
        return photo.toByteArray();
    }

    /** A 1600×1200 PNG of noise, well over the 100 KB that the compressor hands on unchanged. */
    private static void writePhoto(OutputStream out) {
        int[] pixels = new int[1600 * 1200];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    private static void answered(Activity screen, Intent request, Intent result) {
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil(() -> !loading.isShowing());
    }

    /** Waits until the view shows a picture loaded for its size, not its placeholder. */
    public static void waitShown(ImageView view) {
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable && view.getDrawable().getIntrinsicWidth() == view.getWidth());
    }

    /** The uploaded file is a JPEG, smaller than the original picture. */
    public static void assertCompressed(long original, byte[] uploaded) {
        assertTrue(uploaded.length + " of " + original, uploaded.length < original);
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
    }

    /**
     * Signs phone in through the server's SMS-code login (the account is made on first login) and
     * stores the answer the way the login screens do.
     */
    public static void signIn(String phone) {
        post("https://api.example/apis/sso/registerSms", new VfCodeParams(phone, "1").getNetRequestBody());
        String body = post("https://api.example/apis/sso/mobileVerifyCodeLogin",
                new LoginByVfCodeParams(phone, server.smsCode(phone, "1")).getNetRequestBody());
        BaseResponse<LoginResponse> response = new Gson().fromJson(body, new TypeToken<BaseResponse<LoginResponse>>() {
        }.getType());
        response.getResult().saveIntoSp();
        NetUtils.resetNetHeader();
    }

    private static String post(String url, RequestBody body) {
        final String[] answer = new String[1];
        Kalle.post(url).body(body).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                answer[0] = response.isSucceed() ? response.succeed() : response.failed();
            }

            @Override
            public void onException(Exception e) {
                answer[0] = e.toString();
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** A step of a test, which may throw; it sees the addresses asked for so far. */
    public interface Step {
        void run(List<URI> asked) throws Exception;
    }

    /**
     * Runs action while every request goes to a local proxy that answers 502 Bad Gateway: a
     * plain-http request gets that answer, an https one fails to connect. Returns the addresses
     * that were asked for, with their scheme.
     */
    public static List<URI> throughBadGateway(Step action) throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        proxy.start();
        List<URI> asked = new CopyOnWriteArrayList<>();
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            action.run(asked);
        } finally {
            ProxySelector.setDefault(direct);
            proxy.stop(0);
        }
        return asked;
    }

    /** Draws the activity, and the dialog shown over it, to a PNG file. */
    public static void savePicture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
