/*
 * A full-size frame overlay that the player calls back through ControlViewInterface. Every
 * callback here does nothing and receiveKeyDown returns false, so subclasses override only the
 * events they show. initPlay stores the player and registers this view with it, so it must run
 * before any callback can arrive. The tag helpers let subclasses attach and detach child layers,
 * such as a loading view, by tag, and repeating a call has no extra effect.
 */
package com.renbezo.hhplayer.common.View;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.example.hhplayer.R;
import com.renbezo.hhplayer.common.CVPlayer;
import com.renbezo.hhplayer.common.base.listener.ControlViewInterface;
import com.renbezo.hhplayer.common.bean.TvList.TvDataList;
import com.renbezo.hhplayer.common.bean.Type.PlayerPrePareState;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;

import java.util.List;

public class BasePlayerView extends FrameLayout implements ControlViewInterface {
    /**
     * Set only by initPlay and null until then, so subclasses that dereference it must be
     * initialised first.
     */
    protected CVPlayer player;
    public BasePlayerView(@NonNull Context context) {
        super(context);
    }

    protected void initPlay(CVPlayer player){
        // Every overlay built on this class gets this same id, whatever its subclass.
        setId(R.id.video_view_id);
        this.player = player;
        // Registers this view as the receiver of the player's prepare, play state, progress,
        // buffer and key callbacks.
        player.setCvInterface(this);
    }

    @Override
    public void getPrePareState(PlayerPrePareState playerPrePareState) {

    }

    @Override
    public void getPlayState(PlayerState playerState) {

    }

    @Override
    public void changeProgress(long time) {

    }

    @Override
    public boolean receiveKeyDown(int keyCode) {
        // Returning false reports the key as unhandled.
        return false;
    }

    @Override
    public void refreshPlayList(List<TvDataList> tvDataLists) {

    }

    @Override
    public void getPlayBuffer(int progress) {

    }

    /**
     * Adds the view only when no view with this tag is found, so repeated calls never stack
     * duplicates.
     */
    public void addViewWithTag(View view,String tag){
        if (findViewWithTag(tag) == null){
            view.setTag(tag);
            this.addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Does nothing when no child carries the tag, so it can be called on every state that should
     * hide a layer.
     */
    public void removeViewByTag(String tag){
        View tempView = findViewWithTag(tag);
        if (tempView != null){
            this.removeView(tempView);
        }
    }
}
