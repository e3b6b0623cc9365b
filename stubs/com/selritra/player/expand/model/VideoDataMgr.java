// Stand-in for the maker's player module: a small replacement written for this project from its callers.
package com.selritra.player.expand.model;

/**
 * Holds the video info listener.
 */
public class VideoDataMgr {
    private static final VideoDataMgr INSTANCE = new VideoDataMgr();

    private GetVideoInfoListListener getVideoInfoListListener;

    private VideoDataMgr() {
    }

    public static VideoDataMgr getInstance() {
        return INSTANCE;
    }

    public void setGetVideoInfoListListener(GetVideoInfoListListener listener) {
        getVideoInfoListListener = listener;
    }
}
