/*
 * Callbacks a control view implements to receive prepare and play states, progress time, key
 * presses, playlist refreshes and buffer percent. receiveKeyDown returns a boolean.
 */
package com.renbezo.hhplayer.common.base.listener;

import com.renbezo.hhplayer.common.bean.TvList.TvDataList;
import com.renbezo.hhplayer.common.bean.Type.PlayerPrePareState;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;

import java.util.List;

/**
 * 获取播放，prepare 准备好等各种监听效果
 */
public interface ControlViewInterface {

    void getPrePareState(PlayerPrePareState prePareState);

    void getPlayState(PlayerState playState);

    void changeProgress(long time);

    boolean  receiveKeyDown(int keyCode);

    void refreshPlayList(List<TvDataList> list);

    void getPlayBuffer(int percent);

}
