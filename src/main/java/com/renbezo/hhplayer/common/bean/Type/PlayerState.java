package com.renbezo.hhplayer.common.bean.Type;

/**
 * Playback state; PHONE is a pause caused by an incoming call, kept apart from PAUSE.
 */
public enum PlayerState {

    ERROR,
    IDLE,//初始化状态 播放前状态
    PLAYING,//播放状态
    PREPARED,//准备播放状态
    PAUSE,// 暂停状态
    PHONE,//电话来了 暂停状态
    STOP,//播放停止状态
    PLAY_COMPLETED,//播放器正常播放完毕状态
    NONE

}
