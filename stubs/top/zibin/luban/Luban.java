// Stand-in for the image compression library: a small replacement written for this project from its callers.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images to JPEG on a background thread: the decode is down-sampled until the longer
 * side is at most {@link #MAX_SIDE} pixels, then written at quality {@link #QUALITY}.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    /**
     * The context is ignored in this stub, unlike Luban, which uses it to find a default cache
     * directory for compressed files.
     */
    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /**
         * Files of at most this many KB are handed back unchanged.
         */
        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Compresses every loaded path in turn; each gives onStart, then onSuccess or onError.
         */
        public void launch() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < paths.size(); i++) {
                        post(null, null, true);
                        try {
                            post(compress(paths.get(i), i), null, false);
                        } catch (Throwable e) {
                            post(null, e, false);
                        }
                    }
                }
            }, "luban").start();
        }

        private void post(final File file, final Throwable error, final boolean start) {
            if (listener == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (start) {
                        listener.onStart();
                    } else if (error != null) {
                        listener.onError(error);
                    } else {
                        listener.onSuccess(file);
                    }
                }
            });
        }

        private File compress(String path, int index) throws IOException {
            File source = new File(path);
            if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreKb * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Sizing here only halves until the longer side fits 1280 pixels and applies no EXIF
            // rotation, whereas Luban computes its own sample size and rotates JPEGs by their
            // orientation.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("cannot decode image " + path);
            }
            // With no target directory set, this stub throws NullPointerException, where Luban
            // falls back to its cache directory.
            File dir = new File(targetDir);
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
            OutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                os.close();
                bitmap.recycle();
            }
            return out;
        }
    }
}
