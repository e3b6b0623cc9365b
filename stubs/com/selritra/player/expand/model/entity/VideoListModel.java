// Stand-in for the maker's player module: a small replacement written for this project from its callers.
package com.selritra.player.expand.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of videos.
 */
public class VideoListModel {
    public List<VideoModel> videoModelList = new ArrayList<>();

    public void addVideoModel(VideoModel videoModel) {
        videoModelList.add(videoModel);
    }
}
