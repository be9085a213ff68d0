/*
 * A control overlay that drives a CVPlayer from touch: back, play/pause, seeking, full screen,
 * scale cycling, and a tap area that toggles the panel. The player reports back through
 * getPrePareState, which fills in the title and the seek bar range once prepared. It also calls
 * changeProgress, which moves the seek bar and counts down showTime so the panel hides itself.
 * initPlayer must be called before any click or callback, since every handler dereferences the
 * inherited player field. Seek bar units are whole seconds, while the player works in
 * milliseconds.
 */
package com.renbezo.hhplayer.common.View;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.example.hhplayer.R;
import com.example.hhplayer.databinding.PlayerViewControlBinding;
import com.renbezo.hhplayer.common.CVPlayer;
import com.renbezo.hhplayer.common.bean.Type.PlayerPrePareState;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;
import com.renbezo.hhplayer.common.bean.Type.PlayerViewState;
import com.renbezo.hhplayer.common.util.V_time;

public class CControlView extends BasePlayerView {
    PlayerViewControlBinding binding;

    /**
     * Tracks whether the player is in full screen. The full-screen button reads it back from the
     * player, but the back button only clears it.
     */
    private boolean isFullScreen = false;
    /**
     * Number of progress callbacks left before the panel hides. 0 means hidden, and 5 is the full
     * countdown set when a tap shows the panel.
     */
    private int showTime = 5;

    /**
     * Returns this so that construction and binding to the player can be chained.
     */
    public CControlView initPlayer(CVPlayer player){
        initPlay(player);
        return this;
    }

    public CControlView(@NonNull Context context) {
        super(context);
        View view = View.inflate(context, R.layout.player_view_control, this);
        binding = PlayerViewControlBinding.bind(view);
        // Back first leaves full screen. Only when not in full screen does it close the hosting
        // activity, and only if the context is a FragmentActivity.
        binding.panelBack.setOnClickListener(v -> {
            if (isFullScreen) {
                isFullScreen = false;
                player.exitFullScreen();
            } else {
                if (context instanceof FragmentActivity)
                    ((FragmentActivity) context).finish();
            }
        });
        binding.panelBottomPlay.setOnClickListener(v -> playPause());
        binding.panelMidPlay.setOnClickListener(v -> playPause());
        binding.panelSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. setProgress calls from changeProgress also fire this
                // listener with fromUser false, and without this check they would seek the player
                // onto its own position.
                if (fromUser) {
                    // Progress is in seconds, so 90 becomes a seek to 90000 ms.
                    player.seekTo(progress * 1000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        binding.panelFullScreen.setOnClickListener(v -> {
            if (isFullScreen) {
                player.exitFullScreen();
            } else {
                player.fullScreen();
            }
            // The flag is read back from the player's screen type rather than flipped, so it
            // follows the mode the player actually entered.
            isFullScreen = player.getScreenType() == PlayerViewState.SCREEN_FULL;
            // mType is not reset here, so the next scale tap continues the cycle from its previous
            // position.
            binding.panelScale.setText("推荐比例");
        });
        // Each tap advances mType 0→1→2→3→4→0 and applies the scale that its label names.
        binding.panelScale.setOnClickListener(v -> {
            if (mType == 0) {
                mType = 1;
                binding.panelScale.setText("16:9");
                player.changeScale(PlayerViewState.SCREEN_SCALE_16_9);
            } else if (mType == 1) {
                mType = 2;
                binding.panelScale.setText("4:3");
                player.changeScale(PlayerViewState.SCREEN_SCALE_4_3);
            } else if (mType == 2) {
                mType = 3;
                binding.panelScale.setText("1:1");
                player.changeScale(PlayerViewState.SCREEN_SCALE_1_1);
            }else if (mType == 3) {
                mType = 4;
                binding.panelScale.setText("拉伸全屏");
                player.changeScale(PlayerViewState.SCREEN_SCALE_FULL);
            }else if (mType == 4) {
                mType = 0;
                binding.panelScale.setText("推荐比例");
                player.changeScale(PlayerViewState.SCREEN_SCALE_DEFAULT);
            }
        });
        // Hiding sets showTime to 0 so that changeProgress keeps the panel hidden. Showing
        // restarts the countdown at 5.
        binding.clickPanel.setOnClickListener(v -> {
            if (binding.allControlPanel.getVisibility() == View.VISIBLE){
                binding.allControlPanel.setVisibility(GONE);
                showTime = 0;
            } else{
                binding.allControlPanel.setVisibility(View.VISIBLE);
                showTime = 5;
            }
        });
    }

    /**
     * Chooses the action from the player's current state, so both the bottom and the middle button
     * act as a toggle.
     */
    public void playPause() {
        if (player.isPlaying()) {
            player.pause();
            binding.panelBottomPlay.setText("暂停");
        } else {
            player.start();
            binding.panelBottomPlay.setText("播放");
        }
    }


    /**
     * Position in the scale cycle, shared with the scale button handler. 0 means the default
     * scale.
     */
    private int mType = 0;

    @Override
    public void getPrePareState(PlayerPrePareState playerPrePareState) {
        switch (playerPrePareState){
            case PREPARED:
                // Uses the media path as the title when the title is null or empty.
                if (TextUtils.isEmpty(player.getTitle())) {
                    binding.panelTitle.setText(player.getMediaPath().toString());
                } else {
                    binding.panelTitle.setText(player.getTitle());
                }
                // A zero duration hides the seek row. INVISIBLE keeps its layout space.
                if (player.getMediaDurationMS() != 0) {
                    // The maximum is in seconds, so a 125000 ms duration gives 125.
                    binding.panelSeek.setMax((int) (player.getMediaDurationMS()/1000));
                    binding.panelEndTime.setText(V_time.formatTime(player.getMediaDurationMS()));
                    binding.CPanelSeekLayout.setVisibility(VISIBLE);
                } else {
                    binding.CPanelSeekLayout.setVisibility(INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void changeProgress(long time) {
        // Posted so that the widget updates run on the UI thread, whatever thread delivers the
        // progress.
        post(() -> {
            binding.panelSeek.setProgress((int) (time/1000));
            binding.panelStartTime.setText(V_time.formatTime(time));
            // The countdown stops at 0, which keeps the panel hidden. Starting from 5, the panel
            // disappears on the fifth progress call.
            if (showTime>0&&showTime<=5){
                showTime--;
            }
            showPlayControl();
        });
    }

    @Override
    public void getPlayState(PlayerState playerState) {

        // The middle play button is shown for PAUSE and PLAY_COMPLETED and hidden while PLAYING.
        // Other states leave it as it was.
        switch (playerState){
            case PLAYING:
                binding.panelMidPlay.setVisibility(GONE);
                break;
            case PAUSE:
            case PLAY_COMPLETED:
                binding.panelMidPlay.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
    private void showPlayControl(){
        binding.allControlPanel.setVisibility(showTime == 0?GONE:View.VISIBLE);
    }

    /**
     * Hides the bottom control row for the TV overlay.
     */
    public void tvMode(){
        binding.CPanelBottomLayout.setVisibility(GONE);
    }
}
