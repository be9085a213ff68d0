/*
 * Keeps at most one popup each for brightness, volume and seeking, all built on the activity. show
 * may be called on every move of a drag, but only the first call creates the popup and fixes the
 * start value. update derives the value from that start and the total bias, and dismiss drops the
 * popup so the next drag starts afresh. The update methods use their popup without a null check,
 * so they need a preceding show.
 */
package com.renbezo.hhplayer.common.View.gesture;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renbezo.hhplayer.common.View.gesture.dialog.BaseGestureDialog;
import com.renbezo.hhplayer.common.View.gesture.dialog.SeekDialog;

/**
 * 亮度、音量和进度提示框。show 只在没有提示框时新建，并记下起始值
 */
public class GestureDialogManager {
    private final FragmentActivity mActivity;
    private BaseGestureDialog mBrightnessDialog;
    private BaseGestureDialog mVolumeDialog;
    private SeekDialog mSeekDialog;
    private int mInitBrightness;
    private float mInitVolume;

    public GestureDialogManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public void showBrightnessDialog(View parent, int start) {
        if (mBrightnessDialog == null) {
            mBrightnessDialog = new BaseGestureDialog(mActivity);
            mInitBrightness = start;
            mBrightnessDialog.show(parent);
        }
    }

    /**
     * A drag up gives a negative bias, so it raises the value; the result stays within 0..100.
     */
    public int updateBrightnessDialog(int bias) {
        // Example: with a start of 40, a bias of -25 gives 65, while a bias of 70 gives -30,
        // clamped to 0.
        int brightness = Math.max(0, Math.min(100, mInitBrightness - bias));
        mBrightnessDialog.setText(brightness + "%");
        return brightness;
    }

    public void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
            mBrightnessDialog = null;
        }
    }

    public void showVolumeDialog(View parent, float start) {
        if (mVolumeDialog == null) {
            mVolumeDialog = new BaseGestureDialog(mActivity);
            mInitVolume = start;
            mVolumeDialog.show(parent);
        }
    }

    public float updateVolumeDialog(int bias) {
        // Same clamp as for brightness, on a float start. The text drops the fraction: a start of
        // 30.5 with a bias of 10 gives 20.5, shown as 20%.
        float volume = Math.max(0, Math.min(100, mInitVolume - bias));
        mVolumeDialog.setText((int) volume + "%");
        return volume;
    }

    public void dismissVolumeDialog() {
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
            mVolumeDialog = null;
        }
    }

    public void showSeekDialog(View parent, long position) {
        if (mSeekDialog == null) {
            mSeekDialog = new SeekDialog(mActivity, position);
            mSeekDialog.show(parent);
        }
    }

    public long updateSeekDialog(long duration, long currentPosition, long delta) {
        // SeekDialog works out the target from duration, current position and delta; the result is
        // shown on the popup and also returned.
        long position = mSeekDialog.getTargetPosition(duration, currentPosition, delta);
        mSeekDialog.updatePosition(position);
        return position;
    }

    /**
     * Returns the position the drag ended on, or 0 when no seek dialog is up.
     */
    public long dismissSeekDialog() {
        if (mSeekDialog == null) {
            return 0;
        }
        // Read before dismissing, as the reference is dropped right after.
        long position = mSeekDialog.getFinalPosition();
        mSeekDialog.dismiss();
        mSeekDialog = null;
        return position;
    }
}
