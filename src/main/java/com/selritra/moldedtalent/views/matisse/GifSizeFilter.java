/*
 * A Matisse filter that lets every non-GIF path through. It accepts a GIF only when its decoded
 * bounds reach the minimum width and height and its file length is at most maxSize bytes.
 */
package com.selritra.moldedtalent.views.matisse;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.filter.Filter;

import java.io.File;

/**
 * 图片选择过滤：GIF 需不小于 minWidth x minHeight，且不大于 maxSize 字节；其它图片不限制。
 */
public class GifSizeFilter extends Filter {

    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public boolean accept(Context context, String path) {
        // The extension check ignores case, so ".GIF" is filtered too.
        if (!path.toLowerCase().endsWith(".gif")) {
            return true;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: the decoder fills outWidth and outHeight without allocating
        // pixels. A file it cannot read leaves them at -1, so that GIF is refused.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth >= minWidth && options.outHeight >= minHeight
                && new File(path).length() <= maxSize;
    }
}
