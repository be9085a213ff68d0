/*
 * Writes debug messages to the Android log at error level, but only while the shared static
 * showDebug flag is true. The one-argument overloads go through the framed variant under the tag
 * "log".
 */
package com.renbezo.hhplayer.common.util;

import android.util.Log;

public class VLogUtil {

 /**
  * Off by default, and it can be switched from anywhere, which turns every method here on or off.
  */
 public static  boolean showDebug=false;

    /**
     * Send a ERROR log message
     *
     * @param msg
     */
    public static void showLog2(String tag,String msg) {
        if (showDebug)
            Log.e(tag, msg);

    }

    /**
     * Send a ERROR log message
     *
     * @param msg
     */
    public static void showLog(String tag,String msg) {
        if (showDebug) {
            StringBuilder toLog = new StringBuilder();
            toLog.append("--");
            toLog.append("\n=======================" + tag + "=======================\n");
            toLog.append(msg);
            toLog.append("\n");
            toLog.append("====================================================");
            Log.e(tag, toLog.toString());
        }

    }

    public static void showLog(String msg) {
        showLog("log", msg);

    }

    public static void showLog(Object msg) {
        showLog("log", String.valueOf(msg));

    }
}
