// Stand-in for the maker's player module: a small replacement written for this project from its callers.
package com.selritra.player.expand.ui;

import com.selritra.player.expand.model.entity.VideoModel;

import java.util.List;

/**
 * Holder of the list click interface.
 */
public class TCVodPlayerListAdapter {
    public interface OnItemClickListener {
        void onItemClick(List<VideoModel> videoModels);
    }
}
