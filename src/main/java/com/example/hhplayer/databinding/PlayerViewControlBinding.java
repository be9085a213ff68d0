/*
 * Holds typed references to the thirteen views of the player control layout, each looked up once
 * by id under a given root view. Callers create it through bind after inflating or finding that
 * root, then use the public final fields directly. There is no inflate method and no root field,
 * so the caller keeps hold of the root view itself. The lookups happen only at construction, so a
 * view added or replaced under the root later is not reflected in these fields.
 */
package com.example.hhplayer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.hhplayer.R;

/**
 * Written by hand as view binding would generate it for res/layout/player_view_control.xml, since
 * the Maven build has no view-binding generator.
 */
public final class PlayerViewControlBinding {
    @NonNull
    public final LinearLayout CPanelBottomLayout;
    @NonNull
    public final LinearLayout CPanelSeekLayout;
    @NonNull
    public final RelativeLayout allControlPanel;
    @NonNull
    public final View clickPanel;
    @NonNull
    public final Button panelBack;
    @NonNull
    public final Button panelBottomPlay;
    @NonNull
    public final TextView panelEndTime;
    @NonNull
    public final Button panelFullScreen;
    @NonNull
    public final Button panelMidPlay;
    @NonNull
    public final Button panelScale;
    @NonNull
    public final SeekBar panelSeek;
    @NonNull
    public final TextView panelStartTime;
    @NonNull
    public final TextView panelTitle;

    private PlayerViewControlBinding(@NonNull View rootView) {
        CPanelBottomLayout = rootView.findViewById(R.id.CPanelBottomLayout);
        CPanelSeekLayout = rootView.findViewById(R.id.CPanelSeekLayout);
        allControlPanel = rootView.findViewById(R.id.allControlPanel);
        clickPanel = rootView.findViewById(R.id.clickPanel);
        panelBack = rootView.findViewById(R.id.panelBack);
        panelBottomPlay = rootView.findViewById(R.id.panelBottomPlay);
        panelEndTime = rootView.findViewById(R.id.panelEndTime);
        panelFullScreen = rootView.findViewById(R.id.panelFullScreen);
        panelMidPlay = rootView.findViewById(R.id.panelMidPlay);
        panelScale = rootView.findViewById(R.id.panelScale);
        panelSeek = rootView.findViewById(R.id.panelSeek);
        panelStartTime = rootView.findViewById(R.id.panelStartTime);
        panelTitle = rootView.findViewById(R.id.panelTitle);
    }

    @NonNull
    public static PlayerViewControlBinding bind(@NonNull View rootView) {
        // The only way to build an instance, since the constructor is private; each call performs
        // all thirteen lookups again.
        return new PlayerViewControlBinding(rootView);
    }
}
