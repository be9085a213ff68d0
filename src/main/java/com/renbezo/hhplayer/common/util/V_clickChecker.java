package com.renbezo.hhplayer.common.util;

import android.os.SystemClock;

public class V_clickChecker {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * False for a click within 500 ms of the last accepted one.
     */
    public static boolean checkClickEnable() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
