/*
 * Generic callback that carries two typed values in one onListen call.
 */
package com.renbezo.hhplayer.common.base.listener;

// 带两个参数的监听
public interface HOnListener2 <T,V>{
    void onListen(T t,V v);
}
