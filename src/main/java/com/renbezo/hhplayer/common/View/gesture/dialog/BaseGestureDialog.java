/*
 * A wrap-content popup whose content is inflated from the gesture dialog layout, with its image
 * and text views kept for subclasses and setText. show centres it in the window the parent belongs
 * to; the parent only supplies that window.
 */
package com.renbezo.hhplayer.common.View.gesture.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.hhplayer.R;

/**
 * 手势提示框：一张图和一行字，显示在播放器中间
 */
public class BaseGestureDialog extends PopupWindow {
    protected ImageView mImageView;
    protected TextView mTextView;

    public BaseGestureDialog(FragmentActivity activity) {
        super(View.inflate(activity, R.layout.player_gesture_dialog, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mImageView = getContentView().findViewById(R.id.mImageView);
        mTextView = getContentView().findViewById(R.id.mTextView);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
