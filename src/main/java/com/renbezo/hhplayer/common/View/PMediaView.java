package com.renbezo.hhplayer.common.View;

import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.renbezo.hhplayer.common.CVPlayer;
import com.renbezo.hhplayer.common.bean.TvList.TvDataList;
import com.renbezo.hhplayer.common.bean.Type.PlayerPrePareState;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;

import java.util.List;

/**
 * Media overlay. Unlike the live view, it builds a new CLoadingView each time one is requested.
 */
public class PMediaView extends BasePlayerView {
    private Context mContext;
    private CControlView controlView;

    public PMediaView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public PMediaView initPlayer(CVPlayer player) {
        controlView = new CControlView(mContext).initPlayer(player);
        // Registered after the control view, whose initPlayer registers it too, so this overlay
        // is the one the player keeps and shows.
        initPlay(player);
        addViewWithTag(controlView, CControlView.class.getName());
        return this;
    }

    @Override
    public void getPrePareState(PlayerPrePareState playerPrePareState) {
        // Forwarded so the control view shows the title and duration once prepared.
        controlView.getPrePareState(playerPrePareState);
        if (playerPrePareState == PlayerPrePareState.PREPARING){
            // A new CLoadingView is built on every call. addViewWithTag attaches it only when none
            // with this tag exists, so at most one is shown.
            addViewWithTag(new CLoadingView(mContext), CLoadingView.class.getName());
        }else {
            removeViewByTag(CLoadingView.class.getName());
        }

    }

    @Override
    public void getPlayState(PlayerState playerState) {
        // Forwarded so the control view shows or hides its middle play button.
        controlView.getPlayState(playerState);
    }

    @Override
    public void getPlayBuffer(int progress) {
        // Buffer values 0..99 show loading. 100 or any negative value removes it.
        if (progress>=0 && progress <100){
            addViewWithTag(new CLoadingView(mContext), CLoadingView.class.getName());
        }else {
            removeViewByTag(CLoadingView.class.getName());
        }
    }

    @Override
    public boolean receiveKeyDown(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is forwarded to the player's activity, yet false is returned either way.
                player.getActivity().onBackPressed();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void refreshPlayList(List<TvDataList> tvDataLists) {
        controlView.refreshPlayList(tvDataLists);
    }

    @Override
    public void changeProgress(long time) {
        // Forwarded so the control view updates the seek bar and the hide countdown.
        controlView.changeProgress(time);
    }
}
