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
 * Live overlay: a control view plus one loading view that is reused.
 */
public class PLiveView extends BasePlayerView {
    private Context mContext;
    private CLoadingView cLoadingView;
    private CControlView controlView;

    public PLiveView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public PLiveView initPlayer(CVPlayer player) {
        // The single loading view is created here, so the loading callbacks depend on initPlayer
        // having run.
        cLoadingView = new CLoadingView(mContext);

        controlView = new CControlView(mContext).initPlayer(player);
        // Registered after the control view, whose initPlayer registers it too, so this overlay
        // is the one the player keeps and shows.
        initPlay(player);
        // The class-name tag stops a second control view being added if initPlayer is called
        // again.
        addViewWithTag(controlView, CControlView.class.getName());

        return this;
    }

    @Override
    public void getPrePareState(PlayerPrePareState playerPrePareState) {
        // Forwarded so the control view shows the title and duration once prepared.
        controlView.getPrePareState(playerPrePareState);
        if (playerPrePareState == PlayerPrePareState.PREPARING){
            addViewWithTag(cLoadingView, "LoadingView");
        }else {
            removeViewByTag("LoadingView");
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
            addViewWithTag(cLoadingView, "LoadingView");
        }else {
            removeViewByTag("LoadingView");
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
