/*
 * Generic callback that carries three typed values in one onListen call.
 */
package com.renbezo.hhplayer.common.base.listener;

// 带三个参数的监听
public interface HOnListener3<T,V,U> {
    void onListen(T t,V v,U u);
}
