/*
 * Holds integer codes for display scale modes and for player window states, plus lookups that turn
 * a scale code into its constant name or its fixed aspect ratio. The two groups overlap
 * numerically (0 to 2 appear in both), so a caller must know which group an int belongs to. Both
 * lookups understand only scale codes.
 */
package com.renbezo.hhplayer.common.bean.Type;

public class PlayerViewState {

    /**
     * 正常竖屏状态
     */
    public static final int  SCREEN_SCALE_DEFAULT= 0;

    public static final int SCREEN_SCALE_4_3 = 1;
    public static final int SCREEN_SCALE_16_9 = 2;
    public static final int SCREEN_SCALE_1_1 = 3;
    public static final int SCREEN_SCALE_FULL = 4;

    /**
     * 横屏状态
     */
    public static final int SCREEN_SCALE_DEFAULT_LANDSCAPE= 5;

    public static final int SCREEN_SCALE_3_4 = 6;
    public static final int SCREEN_SCALE_9_16 = 7;

    /**
     * 横屏状态
     */
    public static final int SCREEN_SCALE_FULL_LANDSCAPE = 8;

    public static final int SCREEN_DEFAULT = 0;//播放页面事篇的播放器：小窗轨状态
    public static final int SCREEN_WINDOW = 1; //播放页面事横屏的播放器：全屏状态
    public static final int SCREEN_FULL = 2;//播放页面事竖屏的播放器：全屏状态

    /**
     * Returns the constant's own name for codes 0 to 8 and an empty string for any other value,
     * e.g. 6 gives SCREEN_SCALE_3_4.
     */
    public static String getScaleStr(int screenScaleType){
        String scaleStr ="";
        switch (screenScaleType) {
            case SCREEN_SCALE_DEFAULT:
                scaleStr ="SCREEN_SCALE_DEFAULT";
                break;
            case SCREEN_SCALE_4_3:
                scaleStr ="SCREEN_SCALE_4_3";
                break;
            case SCREEN_SCALE_16_9:
                scaleStr="SCREEN_SCALE_16_9";
                break;
            case SCREEN_SCALE_1_1:
                scaleStr="SCREEN_SCALE_1_1";
                break;
            case SCREEN_SCALE_FULL:
                scaleStr="SCREEN_SCALE_FULL";
                break;
            case SCREEN_SCALE_DEFAULT_LANDSCAPE:
                scaleStr = "SCREEN_SCALE_DEFAULT_LANDSCAPE";
                break;
            case SCREEN_SCALE_3_4:
                scaleStr = "SCREEN_SCALE_3_4";
                break;
            case SCREEN_SCALE_9_16:
                scaleStr = "SCREEN_SCALE_9_16";
                break;
            case SCREEN_SCALE_FULL_LANDSCAPE:
                scaleStr = "SCREEN_SCALE_FULL_LANDSCAPE";
        }

        return scaleStr;
    }


    /**
     * Returns a ratio only for the five fixed-aspect codes, e.g. SCREEN_SCALE_16_9 gives 16/9 ≈
     * 1.778. The default, full and landscape-default codes and unknown values all yield 0, so 0
     * means no fixed ratio applies.
     */
    public static float getScaleByScreenType(int screenScaleType) {

        float ratio = 0;
        switch (screenScaleType) {
            case SCREEN_SCALE_4_3:
                // The cast happens before the division, because integer 4 / 3 would give 1.
                ratio = (float) 4 / 3;
                break;
            case SCREEN_SCALE_16_9:
                ratio = (float) 16 / 9;
                break;
            case SCREEN_SCALE_1_1:
                ratio = 1f;
                break;
            case SCREEN_SCALE_3_4:
                ratio = (float) 3 / 4;
                break;
            case SCREEN_SCALE_9_16:
                ratio = (float) 9 / 16;
                break;
        }
        return ratio;
    }
}
