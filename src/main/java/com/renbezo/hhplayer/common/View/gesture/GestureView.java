/*
 * A gesture surface that turns drags and taps into player actions. The GestureControl built in
 * init detects gestures on this view and calls back here: horizontal drags drive a seek dialog,
 * the left vertical callback sets screen brightness, the right one sets volume, and a single tap
 * toggles play and pause. initPlayer must run before the first gesture, because the callbacks use
 * the player and the dialog manager it creates. Each gesture end closes the dialogs and, after a
 * horizontal drag, seeks to the seek dialog's result.
 */
package com.renbezo.hhplayer.common.View.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renbezo.hhplayer.common.CVPlayer;
import com.renbezo.hhplayer.common.util.VLogUtil;

/**
 * 手势View，继承自View，接受屏幕手势处理，调节亮度、音量并控制播放暂停
 *
 */

public class GestureView extends View implements ViewAction {

    /**
     * Every constructor creates it in init and binds it to this view as both owner and target
     * view.
     */
    protected GestureControl mGestureControl;
    /**
     * Null means no hide reason. Once End is stored, hide keeps it and show stays blocked until
     * reset clears it.
     */
    private HideType mHideType = null;
    /**
     * Still false when init copies it into the control, so later values arrive only through
     * setMultiWindow.
     */
    private boolean mIsInMultiWindow;
    /**
     * Null until initPlayer runs; the gesture callbacks use it without a null check.
     */
    private CVPlayer player;

    private GestureDialogManager mGestureDialogManager;

    /**
     * Every horizontal drag event sets it and gesture end clears it, so the seek runs once per
     * gesture.
     */
    private boolean inSeek;
    private int seekPosition;
    // 锁屏
    private boolean mIsFullScreenLocked = false;


    public GestureView(Context context) {
        super(context);
        init();
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mGestureControl = new GestureControl(getContext(), this);
        mGestureControl.setMultiWindow(mIsInMultiWindow);
        mGestureControl.setView(this);
        mGestureControl.setOnGestureControlListener(new GestureListener() {
            @Override
            public void onHorizontalDistance(float startX, float currentX) {
                if (mIsFullScreenLocked) {
                    return;
                }
                // The offset maps drag width to the whole duration. With duration 600000 ms and
                // width 1000 px, a 250 px drag to the right gives +150000 ms; dragging left gives
                // a negative offset.
                long duration = player.getMediaDurationMS();
                long position = player.getCurrentPositionMS();
                mGestureDialogManager.showSeekDialog(GestureView.this, position);
                mGestureDialogManager.updateSeekDialog(duration, position,
                        (long) ((currentX - startX) * duration / getWidth()));
                inSeek = true;
            }

            @Override
            public void onLeftVerticalDistance(float startY, float currentY) {
                if (mIsFullScreenLocked) {
                    return;
                }
                if (mGestureDialogManager != null) {
                    // Drag as a percentage of view height, truncated toward zero. For example,
                    // startY 100, currentY 400 and height 1000 give bias 30.
                    int bias = (int) ((currentY - startY) * 100 / getHeight());
                    // The dialog starts from the current brightness, applies the bias and returns
                    // the value written back to the player.
                    mGestureDialogManager.showBrightnessDialog(GestureView.this, player.getScreenBrightness());
                    int brightness = mGestureDialogManager.updateBrightnessDialog(bias);
                    player.setScreenBrightness(brightness);
                }
                VLogUtil.showLog(startY+" "+currentY);
            }

            @Override
            public void onRightVerticalDistance(float startY, float currentY) {
                if (mIsFullScreenLocked) {
                    return;
                }
                // Volume is shown and edited as a percentage: 0.5 appears as 50, and a returned 80
                // is set as 0.8.
                float volume = player.getVolume();
                int bias = (int) ((currentY - startY) * 100 / getHeight());
                if (mGestureDialogManager != null) {
                    mGestureDialogManager.showVolumeDialog(GestureView.this, volume * 100);

                    float volumeValue = mGestureDialogManager.updateVolumeDialog(bias);
                    VLogUtil.showLog(volumeValue);
                    player.setVolume(volumeValue / 100);
                }
                VLogUtil.showLog(startY+" "+currentY);
            }
            @Override
            public void onGestureEnd() {
                if (mIsFullScreenLocked) {
                    return;
                }
                mGestureDialogManager.dismissBrightnessDialog();
                mGestureDialogManager.dismissVolumeDialog();
                if (inSeek) {
                    inSeek= false;
                    // The seek target comes from the seek dialog as it closes, not from the drag
                    // values.
                    player.seekTo(mGestureDialogManager.dismissSeekDialog());
                }
                VLogUtil.showLog("onGestureEnd");
            }
            @Override
            public void onSingleTap() {
                VLogUtil.showLog("onSingleTap");
                // The lock does not gate this, so taps still toggle playback while locked.
                if (player.isPlaying()){
                    player.pause();
                }else {
                    player.start();
                }

            }

            @Override
            public void onDoubleTap() {
                if (mIsFullScreenLocked) {
                    return;
                }
                VLogUtil.showLog("onDoubleTap");
            }
        });

    }
    /**
     * 锁定全屏状态， 锁定后不能上下滑动调节音量和亮度
     *
     */
    public void setScreenLockStatus(boolean isFullScreenLocked) {
        // Also blocks horizontal seeking, gesture-end handling and double tap, because each of
        // those callbacks checks this flag first.
        mIsFullScreenLocked = isFullScreenLocked;
    }

    /**
     * 提供隐藏类型接口
     *
     * @param hideType
     */
    public void setHideType(HideType hideType) {
        mHideType = hideType;
    }

    /**
     * 设置是否在分屏模式
     *
     * @param inMultiWindow
     */
    public void setMultiWindow(boolean inMultiWindow) {
        mIsInMultiWindow = inMultiWindow;
        if (mGestureControl != null) {
            mGestureControl.setMultiWindow(mIsInMultiWindow);
        }
    }

    @Override
    public void reset() {
        mHideType = null;
    }



    @Override
    public void show() {
        if (mHideType != HideType.End) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void hide(HideType hideType) {
        // Always goes GONE, but an End reason that is already stored is never replaced.
        if (mHideType != HideType.End) {
            mHideType = hideType;
        }
        setVisibility(GONE);
    }

    @Override
    public void setScreenModeStatus(AliyunScreenMode mode) {

    }

    public GestureView initPlayer(final CVPlayer player){
        this.player = player;
        // Builds the dialog manager on the player's activity and returns this for chaining.
        mGestureDialogManager = new GestureDialogManager(player.getActivity());
        return this;
    }

    /**
     * Shrinks the raw offset for longer media, then clamps to [0, duration]. Example: 1200000 ms
     * is 20 minutes with hour 0, so the offset is divided by 3, and a 90000 ms offset from 60000
     * ms lands at 90000 ms.
     */
    public int getTargetPosition(long duration,long currentPosition,long delta){
        long deltaPosition = delta;
        long videoDuration = duration / 1000;
        long min = videoDuration / 60;
        int hour = (int) (min / 60);
        int minute = (int) (min % 60);
        if (hour >= 1) {
            deltaPosition = deltaPosition / 10;
        } else {
            if (minute > 30) {
                deltaPosition = deltaPosition / 5;
            } else if (minute > 10) {
                deltaPosition = deltaPosition / 3;
            } else if (minute > 3) {
                deltaPosition = deltaPosition / 2;
            }
        }
        long position = deltaPosition + currentPosition;
        if (position < 0) {
            position = 0;
        }
        if (position > duration) {
            position = duration;
        }
        return  (int) position;
    }

    /**
     * 各个手势的回调。
     */
    public interface GestureListener {
        /**
         * Each drag callback receives the start and current coordinates rather than a delta; the
         * receiver computes the distance.
         */
        void onHorizontalDistance(float startX, float currentX);
        void onLeftVerticalDistance(float startY, float currentY);
        void onRightVerticalDistance(float startY, float currentY);
        void onGestureEnd();
        void onSingleTap();
        void onDoubleTap();
    }
}
