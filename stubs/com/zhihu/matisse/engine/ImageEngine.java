// Stand-in for the image picker library: a small replacement written for this project from its callers; it hands on to the system picker and camera.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads an image into a view for the picker.
 */
public interface ImageEngine {
    void loadImage(Context context, int resize, ImageView imageView, Uri uri);
}
