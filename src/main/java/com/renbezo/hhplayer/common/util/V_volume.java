/*
 * Moves the media (music) stream volume up or down by one system step and shows the system volume
 * UI. Each method uses the given Context to look up the audio service, and a call does nothing if
 * no AudioManager is returned.
 */
package com.renbezo.hhplayer.common.util;

import android.content.Context;
import android.media.AudioManager;

public class V_volume {



    public static void mediaVolumeUp(Context context){

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        }
    }


    public static void mediaVolumeDown(Context context){

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
    }
}
