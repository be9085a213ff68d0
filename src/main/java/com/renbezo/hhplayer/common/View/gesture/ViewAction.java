/*
 * Contract for control views: reset internal state, show, hide with a HideType reason, and react
 * to screen mode changes.
 */
package com.renbezo.hhplayer.common.View.gesture;

/**
 * 控制类view的基础属性接口，实现了这个接口的View才能有reset，show，hide等属性
 *
 */

public interface ViewAction {
    /**
     * 重置View内部数据
     */
    void reset();

    /**
     * 展示View
     */
    void show();

    /**
     * 隐藏View
     */
    void hide(HideType type);

    /**
     * 设置屏幕类型
     */
    void setScreenModeStatus(AliyunScreenMode mode);

    /**
     * 隐藏类型，默认无类型 End类型下showView方法不能展示view
     */
    enum HideType {
        Normal,End
    }
}
