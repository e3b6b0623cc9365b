// Stand-in for the image compression library: a small replacement written for this project from its callers.
package top.zibin.luban;

import java.io.File;

/**
 * Results of {@link Luban.Builder#launch()}, delivered on the main thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
