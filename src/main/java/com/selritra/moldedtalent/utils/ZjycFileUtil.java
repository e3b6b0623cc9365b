/*
 * Downloads an image over HTTP on a new thread into the app's external Pictures dir. It then posts
 * a toast with the saved path, or a failure message, back to the main thread.
 */
package com.selritra.moldedtalent.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 说明：文件工具类
 */
public class ZjycFileUtil {

    /**
     * 保存网络图片到本地：downloads the picture on a background thread into the app's external
     * Pictures dir, then toasts the result on the main thread.
     */
    public static void saveImgToLocal(Context context, final String pictureUrl) {
        final File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tip;
                try {
                    // Each save gets a new file named after the current millisecond count with a
                    // .jpg suffix, whatever the image format.
                    File file = new File(dir, System.currentTimeMillis() + ".jpg");
                    HttpURLConnection connection = (HttpURLConnection) new URL(pictureUrl).openConnection();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    tip = "图片已保存至" + file.getAbsolutePath();
                } catch (Exception e) {
                    tip = "图片保存失败";
                }
                final String result = tip;
                // Toasts belong on the main thread, so the result is posted to its looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TipToast.showTip(result);
                    }
                });
            }
        }).start();
    }
}
