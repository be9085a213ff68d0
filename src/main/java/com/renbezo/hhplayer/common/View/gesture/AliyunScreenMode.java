package com.renbezo.hhplayer.common.View.gesture;

/**
 * Description : 屏幕模式
 */
public enum AliyunScreenMode {

    /**
     * 小屏
     */
    Small,
    /**
     * 全屏
     */
    Full
}
