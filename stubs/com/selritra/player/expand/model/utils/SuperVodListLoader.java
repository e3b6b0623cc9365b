// Stand-in for the maker's player module: a small replacement written for this project from its callers.
package com.selritra.player.expand.model.utils;

/**
 * Loader of video lists (no caller uses a member).
 */
public class SuperVodListLoader {
}
