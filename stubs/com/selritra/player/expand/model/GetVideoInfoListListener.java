// Stand-in for the maker's player module: a small replacement written for this project from its callers.
package com.selritra.player.expand.model;

/**
 * Listener for video info lists (no caller uses a member).
 */
public interface GetVideoInfoListListener {
}
