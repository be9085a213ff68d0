/*
 * Feeds a view's touch events through one GestureDetector and forwards the results to a
 * GestureView.GestureListener. setView installs the touch listener; until it is called, the
 * constructor's view serves only for its width. Each drag is classified once per gesture from its
 * start point, and reports absolute start and current coordinates. Multi-window mode silences
 * drags but not taps.
 */
package com.renbezo.hhplayer.common.View.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势识别：把 View 上的触摸分成横向拖动、左右两半的竖向拖动、单击和双击
 */
public class GestureControl {
    private static final int DRAG_NONE = 0;
    private static final int DRAG_HORIZONTAL = 1;
    private static final int DRAG_LEFT_VERTICAL = 2;
    private static final int DRAG_RIGHT_VERTICAL = 3;

    private final GestureDetector mGestureDetector;
    private GestureView.GestureListener mGestureListener;
    private View mView;
    /**
     * Set from outside; while true, onScroll ignores drags.
     */
    private boolean mIsInMultiWindow;
    private int mDragType = DRAG_NONE;
    private float mDownX;
    private float mDownY;

    public GestureControl(Context context, View view) {
        mView = view;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mDownX = e.getX();
                mDownY = e.getY();
                mDragType = DRAG_NONE;
                // The touch listener returns the detector's result, and a false for the down can
                // end delivery of the rest of the gesture, so the down is always claimed.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mIsInMultiWindow || mGestureListener == null) {
                    return false;
                }
                // The first move fixes the kind of drag until the finger is lifted.
                if (mDragType == DRAG_NONE) {
                    // Ties count as vertical. Example: in a view 1000 wide, a touch down at x=300
                    // that moves 30 across and 40 down gives 30 < 40 and 300 < 500, so it stays a
                    // left vertical drag until the finger lifts.
                    if (Math.abs(e2.getX() - mDownX) > Math.abs(e2.getY() - mDownY)) {
                        mDragType = DRAG_HORIZONTAL;
                    } else {
                        mDragType = mDownX < mView.getWidth() / 2f ? DRAG_LEFT_VERTICAL : DRAG_RIGHT_VERTICAL;
                    }
                }
                if (mDragType == DRAG_HORIZONTAL) {
                    // Listeners get start and current coordinates rather than the per-event
                    // distanceX/distanceY, so each call carries the total offset of the drag.
                    mGestureListener.onHorizontalDistance(mDownX, e2.getX());
                } else if (mDragType == DRAG_LEFT_VERTICAL) {
                    mGestureListener.onLeftVerticalDistance(mDownY, e2.getY());
                } else {
                    mGestureListener.onRightVerticalDistance(mDownY, e2.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setView(View view) {
        mView = view;
        // Replaces any touch listener the view already had.
        mView.setOnTouchListener((v, event) -> {
            boolean handled = mGestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            // Sent on every lift or cancel, after taps as well as drags, so a listener can finish
            // whatever a drag started.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGestureListener != null) {
                mGestureListener.onGestureEnd();
            }
            return handled;
        });
    }

    public void setMultiWindow(boolean inMultiWindow) {
        mIsInMultiWindow = inMultiWindow;
    }

    public void setOnGestureControlListener(GestureView.GestureListener listener) {
        mGestureListener = listener;
    }
}
