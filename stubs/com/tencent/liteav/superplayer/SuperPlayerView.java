// Stand-in for the video player kit (not rebuilt): written for this project from its callers; it renders nothing and only counts play time.
package com.tencent.liteav.superplayer;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * An empty player view. playWithModel keeps the model and starts a play-time count
 * ({@link SystemClock#elapsedRealtime()}); {@link #getProgress()} gives the seconds played of the
 * current model, paused by {@link #onPause()} and resumed by {@link #onResume()}.
 */
public class SuperPlayerView extends FrameLayout {
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerModel model;
    private SuperPlayerDef.PlayerState state = SuperPlayerDef.PlayerState.END;
    private SuperPlayerDef.PlayerMode mode = SuperPlayerDef.PlayerMode.WINDOW;
    /**
     * Milliseconds played before the current run, and when the current run started.
     */
    private long playedMs;
    private long runStartedAt;

    public SuperPlayerView(Context context) {
        super(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the model from the beginning.
     */
    public void playWithModel(SuperPlayerModel model) {
        this.model = model;
        playedMs = 0;
        runStartedAt = SystemClock.elapsedRealtime();
        state = SuperPlayerDef.PlayerState.PLAYING;
        if (callback != null) {
            callback.onPlaying();
        }
    }

    /**
     * Plays the model at index; looping is not modelled.
     */
    public void playWithModelList(List<SuperPlayerModel> models, boolean isLoopPlayList, int index) {
        playWithModel(models.get(index));
    }

    /**
     * Seconds played of the current model.
     */
    public long getProgress() {
        long ms = playedMs;
        if (state == SuperPlayerDef.PlayerState.PLAYING) {
            ms += SystemClock.elapsedRealtime() - runStartedAt;
        }
        return ms / 1000;
    }

    public void onPause() {
        if (state == SuperPlayerDef.PlayerState.PLAYING) {
            playedMs += SystemClock.elapsedRealtime() - runStartedAt;
            state = SuperPlayerDef.PlayerState.PAUSE;
        }
    }

    public void onResume() {
        if (state == SuperPlayerDef.PlayerState.PAUSE) {
            runStartedAt = SystemClock.elapsedRealtime();
            state = SuperPlayerDef.PlayerState.PLAYING;
        }
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return state;
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return mode;
    }

    /**
     * Changes the mode and tells the callback when full screen starts or stops, and when the
     * floating window starts.
     */
    public void switchPlayMode(SuperPlayerDef.PlayerMode playerMode) {
        if (playerMode == mode) {
            return;
        }
        SuperPlayerDef.PlayerMode old = mode;
        mode = playerMode;
        if (callback == null) {
            return;
        }
        if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStopFullScreenPlay();
        }
        if (playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStartFullScreenPlay();
        } else if (playerMode == SuperPlayerDef.PlayerMode.FLOAT) {
            callback.onStartFloatWindowPlay();
        }
    }

    public boolean isShowingVipView() {
        return false;
    }

    /**
     * Stops the count; the played seconds stay readable.
     */
    public void release() {
        onPause();
    }

    /**
     * Drops the model and the count.
     */
    public void resetPlayer() {
        model = null;
        playedMs = 0;
        state = SuperPlayerDef.PlayerState.END;
    }

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onError(int code);

        void onPlaying();

        void onPlayEnd();
    }
}
