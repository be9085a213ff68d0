/*
 * Integer codes, one through six, for the visualizer's drawing modes; no other values are defined
 * here.
 */
package com.renbezo.hhplayer.common.View.AudioVisualizeView;

public class VisualizeMode {

    public static final int HORIZONTAL_LINE_TOP = 1;
    public static final int HORIZONTAL_LINE_BOTTOM = 2;
    public static final int CIRCLE = 3;
    public static final int REFLECT = 4;
    public static final int WAVE = 5;
    public static final int NET = 6;
}
