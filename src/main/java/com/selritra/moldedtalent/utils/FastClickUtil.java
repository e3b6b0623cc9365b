package com.selritra.moldedtalent.utils;

public class FastClickUtil {
    private static long lastClickTime;

    /**
     * The first call always returns true, because lastClickTime starts at 0.
     */
    private long MIN_CLICK_DELAY_TIME = 500;

    public FastClickUtil() {
    }

    public FastClickUtil(long delayTime) {
        this.MIN_CLICK_DELAY_TIME = delayTime;
    }

    // Returns true once at least the minimum delay has passed since the previous call
    public boolean isClickAllowed() {
        boolean clickAllowed = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            clickAllowed = true;
        }
        // Updated even when the result is false, so taps at 0, 300 and 600 ms all fall inside the
        // window after the first.
        lastClickTime = currentTime;
        return clickAllowed;
    }

}
