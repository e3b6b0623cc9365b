// Stand-in for the maker's player module: a small replacement written for this project from its callers.
package com.selritra.player.expand.model.entity;

import com.tencent.liteav.superplayer.SuperPlayerModel;
import com.tencent.liteav.superplayer.SuperPlayerVideoId;

import java.util.ArrayList;
import java.util.List;

/**
 * One video as the app describes it; {@link #convertToSuperPlayerModel()} turns it into the
 * player's model.
 */
public class VideoModel {
    public int appid;
    public String fileid;
    public String pSign;
    public String title;
    public String videoURL;
    public String placeholderImage;
    public String coverPictureUrl;
    public int playAction;
    /**
     * Length in seconds.
     */
    public int duration;
    public SuperPlayerModel.VipWatchModel vipWatchModel;
    public SuperPlayerModel.DynamicWaterConfig dynamicWaterConfig;
    public List<VideoPlayerURL> multiVideoURLs;

    public static class VideoPlayerURL {
        public String title;
        public String url;

        public VideoPlayerURL(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    public SuperPlayerModel convertToSuperPlayerModel() {
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = appid;
        model.title = title;
        model.url = videoURL;
        if (multiVideoURLs != null) {
            model.multiURLs = new ArrayList<>();
            for (VideoPlayerURL url : multiVideoURLs) {
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(url.url, url.title));
            }
        }
        if (fileid != null && !fileid.isEmpty()) {
            SuperPlayerVideoId videoId = new SuperPlayerVideoId();
            videoId.fileId = fileid;
            videoId.pSign = pSign;
            model.videoId = videoId;
        }
        model.playAction = playAction;
        model.placeholderImage = placeholderImage;
        model.coverPictureUrl = coverPictureUrl;
        model.duration = duration;
        model.vipWatchMode = vipWatchModel;
        model.dynamicWaterConfig = dynamicWaterConfig;
        return model;
    }
}
