/*
 * Lets Matisse draw its thumbnails through Glide.
 */
package com.selritra.moldedtalent.views.matisse;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * 图片选择器使用 Glide 4 加载图片。
 */
public class Glide4Engine implements ImageEngine {

    @Override
    public void loadImage(Context context, int resize, ImageView imageView, Uri uri) {
        // Requests a resize × resize square and crops it to fill the view, so wide and tall
        // pictures give tiles of the same size.
        Glide.with(context)
                .load(uri)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }
}
