/*
 * Marks how far a player's preparation has progressed, or that it failed.
 */
package com.renbezo.hhplayer.common.bean.Type;

public enum  PlayerPrePareState {

    PREPARED,   //已经准备完成去缓冲
    PREPARING, //缓冲准备中
    NONE,
    ERROR
}
