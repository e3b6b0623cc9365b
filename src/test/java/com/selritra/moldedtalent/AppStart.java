package com.selritra.moldedtalent;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

/**
 * The start (README): launches the manifest's launcher activity with the server replacement
 * running, lets the splash run, and saves a picture of the screen it shows as target/start.png.
 */
public class AppStart extends AppTestSupport {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        savePicture(activity, new File("target/start.png"));
        System.out.println("start: " + type.getSimpleName() + " shown, picture in target/start.png");
    }
}
