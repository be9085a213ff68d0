/*
 * Holds the state shared by every player engine and leaves the playback work to subclasses, which
 * implement abstract methods such as prepare, start, seekTo and getCurrentPositionMS. The two
 * public state fields are only read here: isPlayControl, isPrepared and isMediaPlaying combine
 * them. Callers register the core listeners through the setters. A one-second Timer, started by
 * getCurrentStart and cancelled by getCurrentStop, drives the progress listener. Media path,
 * headers, cache directory, looping and volume are kept here for subclasses to use when they open
 * the media.
 */
package com.renbezo.hhplayer.common.base.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.renbezo.hhplayer.common.base.listener.OnPlayerListener;
import com.renbezo.hhplayer.common.bean.Type.PlayerPrePareState;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基本的播放器，供其他的播放器继承<br>
 */

public abstract class HHPlayerCore {

    /**
     * Overall playback state, starting at IDLE. Nothing here changes it, so the code driving
     * playback must keep it current for isPlayControl and the live progress ticks to work.
     */
    public PlayerState mPlayerState = PlayerState.IDLE;

    public PlayerPrePareState playerPrePareState = PlayerPrePareState.NONE;

    public String TAG = "HHPlayer3";
    public String ETAG = "HHPlayer3_error";
    public Object mediaPath;
    public String cacheDir;
    public int videoWidth;
    public int videoHeight;
    public float volume = 1.0f;
    public boolean screenOnWhilePlaying = true;

    public Context context;
    public boolean isLooping = false;

    //播放器准备完成，可以播放
    public OnPlayerListener<Object> onCorePreparedListener;
    //播放进度
    public OnPlayerListener<Long> onCoreProgressListener;
    //播放完成,异常，自动播放完成
    public OnPlayerListener<Object> onCoreCompletionListener;
    //播放异常
    public OnPlayerListener<Object> onCoreErrorListener;
    //播放缓存进度比例
    public OnPlayerListener<Integer> onCoreBufferingUpdateListener;
    //缓存,卡顿
    public OnPlayerListener<Integer> onCoreInfoListener;
    //快进，快退完成
    public OnPlayerListener<Object> onSeekCompleteListener;

    /**
     * When true, the progress timer reports its own elapsed-time counter instead of asking the
     * media for its position.
     */
    public boolean isLive = false;

    private Map<String, String> mHeaders;

    private Timer timer;
    private long timeMs = 0;

    public int videoScalingMode;

    public abstract void setVolume(float volume);

    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
        this.screenOnWhilePlaying = screenOnWhilePlaying;
    }

    public abstract void setSpeed(float speed);

    public abstract void seekTo(long timeMs);

    public abstract boolean isPlaying();

    public abstract void start();

    public abstract void prepare(Object mediaPath) throws Exception;

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract void initView(Surface surface);

    public abstract void initView(SurfaceHolder surfaceHolder);

    public abstract void setScalingMode(int mode);

    public abstract void resetPlayer();

    public abstract long getCurrentPositionMS();

    public abstract long getMediaDurationMS();

    public long getTcpSpeed() {
        return 0;
    }

    public int getAudioSessionId() {
        return 0;
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isPrepared() {
        return playerPrePareState == PlayerPrePareState.PREPARED;
    }

    public Object getMediaPath() {
        return mediaPath;
    }

    public void setCorePreparedListener(OnPlayerListener<Object> onPreparedListener) {
        this.onCorePreparedListener = onPreparedListener;
    }

    public void setCoreProgressListener(OnPlayerListener<Long> coreProgressListener) {
        this.onCoreProgressListener = coreProgressListener;
    }

    public void setOnSeekCompleteListener(OnPlayerListener<Object> onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    public void setCoreErrorListener(OnPlayerListener<Object> errorListener) {
        this.onCoreErrorListener = errorListener;
    }

    public void setCoreCompletionListener(OnPlayerListener<Object> completionListener) {
        this.onCoreCompletionListener = completionListener;
    }

    public void setCoreBufferingUpdateListener(OnPlayerListener<Integer> bufferingUpdateListener) {
        this.onCoreBufferingUpdateListener = bufferingUpdateListener;
    }

    public void setCoreInfoListener(OnPlayerListener<Integer> infoListener) {
        onCoreInfoListener = infoListener;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 当前状态下是否可以操作播放器
     */
    public boolean isPlayControl() {
        // PLAY_COMPLETED counts only while preparation still reads PREPARED; IDLE and every other
        // unlisted state block control.
        return mPlayerState == PlayerState.PLAYING ||
                mPlayerState == PlayerState.PAUSE ||
                mPlayerState == PlayerState.PHONE ||
                mPlayerState == PlayerState.PREPARED ||
                (mPlayerState == PlayerState.PLAY_COMPLETED && playerPrePareState == PlayerPrePareState.PREPARED);
    }

    public boolean isMediaPlaying() {
        // Both must hold: the stored state says PLAYING and the subclass engine reports that it is
        // actually playing.
        return mPlayerState == PlayerState.PLAYING && isPlaying();
    }

    public void getCurrentStart() {
        // Only one timer exists at a time, so repeated calls do not add extra ticks;
        // getCurrentStop must run before a new one can be built.
        if (timer == null) {
            timer = new Timer();
            // The first tick runs at once and then every 1000 ms on the Timer's own thread, so the
            // listener is called off the caller's thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (onCoreProgressListener != null) {
                        // The counter moves by 1000 only on ticks where the media is playing, so
                        // three playing ticks and two paused ones report 3000.
                        if (isLive) {
                            if (isMediaPlaying()) {
                                timeMs += 1000;
                                onCoreProgressListener.onListen(timeMs);
                            }
                        } else {
                            onCoreProgressListener.onListen(getCurrentPositionMS());
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    public void resetTimer() {
        // Clears only the live counter and leaves the timer running, so the next playing tick
        // reports 1000.
        timeMs = 0;
    }

    public void getCurrentStop() {
        if (timer != null) {
            // Null after cancelling so getCurrentStart builds a fresh Timer, because a cancelled
            // Timer cannot be scheduled again.
            timer.cancel();
            timer = null;
        }
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

}
