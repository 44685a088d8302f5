package com.melrovel.library.utils;

import android.os.SystemClock;

/**
 * Shared guard against repeated taps, on the monotonic clock. A clock behind the last recorded
 * tap (a restarted host clock) counts as a fresh start.
 */
public class FastClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static final long MAX_BACK_INTERVAL = 2000;
    private static long lastClickTime = -MIN_CLICK_INTERVAL;
    private static long lastBackTime = -MAX_BACK_INTERVAL;

    /**
     * True for a click less than 500 ms after the last accepted one; such a click is dropped and
     * doesn't restart the interval.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= lastClickTime && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * True when back was pressed less than 2 s before; every press starts a new interval.
     */
    public static synchronized boolean isFastBackClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastBackTime && now - lastBackTime < MAX_BACK_INTERVAL;
        lastBackTime = now;
        return fast;
    }
}
