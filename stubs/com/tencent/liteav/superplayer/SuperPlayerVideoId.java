// Stand-in for the video player kit (not rebuilt): written for this project from its callers; it renders nothing and only counts play time.
package com.tencent.liteav.superplayer;

/**
 * A video named by its file id on the video service.
 */
public class SuperPlayerVideoId {
    public String fileId;
    public String pSign;
}
