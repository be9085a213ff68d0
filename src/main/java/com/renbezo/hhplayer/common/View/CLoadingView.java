/*
 * A full-size loading overlay that inflates its layout and shows the spinner as soon as it is
 * constructed. isLoading stops startLoading from touching the views again while they are already
 * shown. stopLoading hides both views unconditionally and allows the next start.
 */
package com.renbezo.hhplayer.common.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.example.hhplayer.R;
import com.renbezo.hhplayer.common.View.loading.PlayerLoadingView;

public class CLoadingView extends FrameLayout {
    private PlayerLoadingView loading;
    private ViewGroup loading_layout;

    /**
     * True from construction on, since initView calls startLoading.
     */
    private boolean isLoading = false;

    public CLoadingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.player_cloading, this);
        loading_layout = findViewById(R.id.loadingLayout);
        loading = findViewById(R.id.loadingView);
        startLoading();
    }

    public void startLoading() {
        if (!isLoading) {
            loading_layout.setVisibility(VISIBLE);
            loading.setVisibility(VISIBLE);
            isLoading = true;
        }
    }

    public void stopLoading() {
        loading_layout.setVisibility(GONE);
        loading.setVisibility(GONE);
        isLoading = false;
    }

}
