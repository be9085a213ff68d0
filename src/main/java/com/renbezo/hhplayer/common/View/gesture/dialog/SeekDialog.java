/*
 * Seek feedback dialog. It shows a forward or rewind icon relative to its starting position
 * together with the formatted target time. It also computes a duration-scaled, clamped seek target
 * and keeps it as the final position.
 */
package com.renbezo.hhplayer.common.View.gesture.dialog;

import androidx.fragment.app.FragmentActivity;

import com.example.hhplayer.R;
import com.renbezo.hhplayer.common.util.VLogUtil;
import com.renbezo.hhplayer.common.util.V_time;

public class SeekDialog extends BaseGestureDialog {

    /**
     * Reference point for the icon direction; it stays fixed after construction.
     */
    private long mInitPosition = 0;
    /**
     * Zero until getTargetPosition runs; getFinalPosition returns the last computed value.
     */
    private long mFinalPosition = 0;

    /**
     * initPosition is the start position. Every later update decides the icon direction by
     * comparing against it.
     */
    public SeekDialog(FragmentActivity activity, long initPosition) {
        super(activity);
        mInitPosition = initPosition;
        updatePosition(mInitPosition);
    }

    public void updatePosition(long position) {
        VLogUtil.showLog(position+" "+mInitPosition);
        // A position equal to the start counts as forward.
        if (position >= mInitPosition) {
            mImageView.setImageResource(R.mipmap.alivc_seek_forward);
        } else {
            mImageView.setImageResource(R.mipmap.alivc_seek_rewind);
        }
        mTextView.setText(V_time.formatTime(position));

    }

    /**
     * An hour or more divides the offset by 10, over 30 minutes by 5, over 10 by 3 and over 3 by
     * 2. For a 45-minute duration, an offset of 50000 from 100000 gives 110000.
     */
    public long getTargetPosition(long duration,long currentPosition,long delta){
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
        mFinalPosition = (int) position;
        return  mFinalPosition;
    }
    public long getFinalPosition() {
        return mFinalPosition;
    }
}
