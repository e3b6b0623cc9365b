// Stand-in for the video player kit (not rebuilt): written for this project from its callers; it renders nothing and only counts play time.
package com.tencent.liteav.superplayer;

import java.util.List;

/**
 * What to play: a url (with optional other qualities in multiURLs) or a videoId.
 */
public class SuperPlayerModel {
    public int appId;
    public String title;
    public String url;
    public List<SuperPlayerURL> multiURLs;
    public SuperPlayerVideoId videoId;
    public int playAction;
    public String placeholderImage;
    public String coverPictureUrl;
    /**
     * Length in seconds.
     */
    public int duration;
    public VipWatchModel vipWatchMode;
    public DynamicWaterConfig dynamicWaterConfig;

    public static class SuperPlayerURL {
        public String url;
        public String title;

        public SuperPlayerURL(String url, String title) {
            this.url = url;
            this.title = title;
        }
    }

    /**
     * Trial-watch settings (carried only; this stand-in has no trial view).
     */
    public static class VipWatchModel {
    }

    /**
     * Moving watermark settings (carried only).
     */
    public static class DynamicWaterConfig {
    }
}
