/*
 * Playback commands: prepare a path, pause, start, and mute on or off.
 */
package com.renbezo.hhplayer.common.base.listener;

public interface PlayServiceControl {

     void prepare(final String path);

     void pause();

     void start();
     void mute(boolean b);

}
