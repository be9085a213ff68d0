/*
 * Argument-free callback, fired through onListen when its event occurs.
 */
package com.renbezo.hhplayer.common.base.listener;

public interface OnSimpleListener {
    void onListen();
}
