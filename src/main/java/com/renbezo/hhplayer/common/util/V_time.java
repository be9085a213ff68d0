package com.renbezo.hhplayer.common.util;

import java.util.Locale;

public class V_time {

    /**
     * Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on; 125000 gives "02:05".
     */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
