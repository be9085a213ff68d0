/*
 * A plain ProgressBar that fulfils LoadingBaseView by showing itself on start and leaving the
 * layout entirely (GONE, not INVISIBLE) on stop.
 */
package com.renbezo.hhplayer.common.View.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning loading indicator of the loading overlay.
 */
public class PlayerLoadingView extends ProgressBar implements LoadingBaseView {

    public PlayerLoadingView(Context context) {
        super(context);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        setVisibility(VISIBLE);
    }

    @Override
    public void stop() {
        setVisibility(GONE);
    }
}
