// Stand-in for the image picker library: a small replacement written for this project from its callers; it hands on to the system picker and camera.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry point: {@code Matisse.from(activity).choose(...)...forResult(code)} starts the system's
 * image picker, and {@link #obtainPathResult(Intent)} turns its answer into file paths.
 */
public final class Matisse {
    /**
     * Application context kept from {@link #from(Activity)} for resolving content Uris.
     */
    private static Context appContext;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity);
    }

    /**
     * Paths of the picked images: a file Uri gives its path; a content Uri gives the file path the
     * ContentResolver reports, or else a copy made in the app's cache directory. Empty when
     * nothing usable came back.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return paths;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return paths;
        }
        ContentResolver resolver = appContext.getContentResolver();
        String path = null;
        String name = null;
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
                index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
            cursor.close();
        }
        if (path != null && new File(path).canRead()) {
            paths.add(path);
            return paths;
        }
        File copy = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + "_"
                + (name == null ? "image.jpg" : name));
        try {
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            paths.add(copy.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return paths;
    }
}
