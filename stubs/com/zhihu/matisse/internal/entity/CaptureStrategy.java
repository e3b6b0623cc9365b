// Stand-in for the image picker library: a small replacement written for this project from its callers; it hands on to the system picker and camera.
package com.zhihu.matisse.internal.entity;

/**
 * Where camera photos go: the public Pictures directory (isPublic) or the app's own pictures
 * directory, in the sub-directory {@code directory}; shared through the FileProvider
 * {@code authority}.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
