// Stand-in for the image picker library: a small replacement written for this project from its callers; it hands on to the system picker and camera.
package com.zhihu.matisse.filter;

import android.content.Context;

/**
 * A rule on picked files; {@link #K} is one kilo for byte sizes.
 */
public abstract class Filter {
    public static final int K = 1024;

    /**
     * True when the file at path may be used.
     */
    public abstract boolean accept(Context context, String path);
}
