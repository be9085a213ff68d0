/*
 * Shows a CVPlayer as the whole screen and hands it to a PMediaView. When the launching intent
 * carries a data URI, it prepares that URI, with the intent's EXTRA_TITLE (possibly null) as the
 * title. Without data, nothing is loaded.
 */
package com.example.hhplayer;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.renbezo.hhplayer.common.CVPlayer;
import com.renbezo.hhplayer.common.View.PMediaView;

/**
 * The library's example: a player with the media overlay, playing the intent's data.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CVPlayer player = new CVPlayer(this);
        setContentView(player);
        new PMediaView(this).initPlayer(player);
        if (getIntent().getData() != null) {
            player.prepare(getIntent().getDataString(), getIntent().getStringExtra(Intent.EXTRA_TITLE));
        }
    }
}
