// Stand-in for the video player kit (not rebuilt): written for this project from its callers; it renders nothing and only counts play time.
package com.tencent.liteav.superplayer;

/**
 * Player states and display modes.
 */
public class SuperPlayerDef {
    public enum PlayerState {
        PLAYING, PAUSE, END
    }

    public enum PlayerMode {
        WINDOW, FULLSCREEN, FLOAT
    }
}
