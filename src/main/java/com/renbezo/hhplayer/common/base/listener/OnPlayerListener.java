/*
 * Generic callback that delivers one typed value through onListen.
 */
package com.renbezo.hhplayer.common.base.listener;

// 最基础的监听
public interface OnPlayerListener<T> {
    void onListen(T t);
}
