/*
 * Adapts Android's MediaPlayer to HHPlayerCore. The constructor creates the player, and
 * initListener forwards its prepared, completion, error, buffering, info and seek-complete events
 * to the core's listener fields. prepare stops and resets, picks a setDataSource form from the
 * path type and any headers, then prepares asynchronously, so start belongs after the prepared
 * callback. Display targets given to initView are kept so resetPlayer can rebuild the player and
 * reattach them. getTcpSpeed derives a receive rate from traffic counters sampled between calls.
 */
package com.renbezo.hhplayer.common.base.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.renbezo.hhplayer.common.bean.Type.PlayerPrePareState;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;
import com.renbezo.hhplayer.common.util.VLogUtil;

import java.lang.reflect.Method;
import java.util.Map;

public class HHMediaPlayer extends HHPlayerCore {
    private MediaPlayer mediaPlayer;
    /**
     * Kept so that resetPlayer can attach them to a replacement MediaPlayer.
     */
    private SurfaceHolder surfaceHolder;
    private Surface surface;

    @Override
    public void initView(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        // Attached at once only when a player exists; otherwise the holder is just stored.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void initView(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }


    public HHMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        initListener();
    }

    private void initListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setScreenOnWhilePlaying(screenOnWhilePlaying);
            mediaPlayer.setOnPreparedListener((mp) -> {
                // Runs for each prepared source: caches the video size and reapplies the stored
                // volume and looping flag from the core's fields.
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
                setVolume(volume);
                mediaPlayer.setLooping(isLooping);
                VLogUtil.showLog(mediaPlayer.getAudioSessionId());
                // Called without a null check, so the core's prepared listener must be set before
                // preparation completes.
                onCorePreparedListener.onListen(mp);
                String log = "Prepared OK\npath: " + mediaPath + "\n" +
                        "width: " + mediaPlayer.getVideoWidth() + "\n" +
                        "height: " + mediaPlayer.getVideoHeight() + "\n" +
                        "duration: " + mediaPlayer.getDuration() + "\n" +
                        "tag: " + TAG;
                Log.d(TAG, log);
            });
            mediaPlayer.setOnCompletionListener((mp) -> {
                onCoreCompletionListener.onListen(mp);
            });
            // 播放出错
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                String errorStr = "player播放出错：" + what + " " + extra + "\n" + mediaPath;
                onCoreErrorListener.onListen(errorStr);
                // Returning false makes MediaPlayer call the completion listener after the error
                // as well.
                return false;
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                onCoreBufferingUpdateListener.onListen(percent);
            });
            // 缓冲开始回调 1，缓冲结束回调 100，其余回调 0
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                int playerState = 0;
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        playerState = 1;
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        playerState = 100;
                        break;
                }
                onCoreInfoListener.onListen(playerState);
                return false;
            });
            mediaPlayer.setOnSeekCompleteListener((mp) -> {
                onSeekCompleteListener.onListen(mp);
            });
        }
    }

    @Override
    public long getCurrentPositionMS() {
        if (mediaPlayer != null) {
            // When the player reports a position past the duration, the duration is returned
            // instead.
            if (mediaPlayer.getCurrentPosition() > getMediaDurationMS()) {
                return getMediaDurationMS();
            }
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getMediaDurationMS() {
        if (mediaPlayer != null) {
            // MediaPlayer returns -1 when no duration is available, as with live streams.
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public long getTcpSpeed() {
        if (mediaPlayer != null) {
            // Uses the core's context, which release nulls; without a context the rate is 0.
            return getNetSpeed(context);
        }
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        if (mediaPlayer != null)
            return mediaPlayer.getAudioSessionId();
        return 0;
    }

    @Override
    public void prepare(Object path) throws Exception {
        // The path is recorded before stop and reset. reset returns the player to idle, which
        // setDataSource requires, and stop acts only when isPlayControl allows it.
        mediaPath = path;
        stop();
        reset();
        // An AssetFileDescriptor plays its byte range from the file descriptor, whatever headers
        // are set.
        if(mediaPath instanceof AssetFileDescriptor) {
            AssetFileDescriptor fd = (AssetFileDescriptor) mediaPath;
            mediaPlayer.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(), fd.getLength());
        }else if (getHeaders() != null) {
            // 通过反射调用带请求头的 setDataSource
            // With headers set, every non-asset path goes through here as its toString form, Uri
            // included. The setDataSource(String, Map) overload is reached by reflection.
            Method method = MediaPlayer.class.getDeclaredMethod("setDataSource", String.class, Map.class);
            method.invoke(mediaPlayer, mediaPath.toString(), getHeaders());
        }else if(mediaPath instanceof  Uri){
            // The Uri form needs the context to resolve the address.
            mediaPlayer.setDataSource(context, (Uri) mediaPath);

        }else if(mediaPath instanceof  String){
            mediaPlayer.setDataSource(mediaPath.toString());
        }else{
            Toast.makeText(context,"不支持的地址",Toast.LENGTH_SHORT).show();
        }
        // Returns immediately; playback can begin only after the prepared listener fires.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            Log.d(TAG,"开始");
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            Log.d(TAG,"暂停");
        }
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null) {
            // API 26 and later seek to the closest frame. Older versions use the int millisecond
            // overload, which seeks like previous-sync-frame mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(time, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo((int) time);
            }
            Log.d(TAG,"seekTo:"+time);
        }
    }

    @Override
    public void stop() {
        // Runs only when isPlayControl allows it, and sets the prepare and play state fields to
        // NONE and IDLE.
        if (mediaPlayer != null && isPlayControl()) {
            mediaPlayer.stop();
            playerPrePareState = PlayerPrePareState.NONE;
            mPlayerState = PlayerState.IDLE;
            Log.d(TAG,"停止");
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            Log.d(TAG,"重置");
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            // After release the field is null, so guarded methods do nothing or return their
            // defaults until resetPlayer builds a new player.
            mediaPlayer.release();
            mediaPlayer = null;
            context = null;
            Log.d(TAG,"释放");
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            // Applies the same level to the left and right channels.
            mediaPlayer.setVolume(volume, volume);
            Log.d(TAG,"设置音量:"+volume);
        }
    }

    @Override
    public void setScalingMode(int scalingMode) {
        // Applied only when it differs from the stored mode; the field updates even when there is
        // no player.
        if (videoScalingMode != scalingMode) {
            videoScalingMode = scalingMode;
            if (mediaPlayer != null) {
                mediaPlayer.setVideoScalingMode(scalingMode);
            }
        }
    }

    @Override
    public void resetPlayer() {
        // Replaces the player: the old one is released, listeners are registered on the new one,
        // and the kept display targets are reattached.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        initListener();
        // A surface is attached only if it is still valid. When a holder is also kept, setDisplay
        // runs second and becomes the display target.
        if (surface != null && surface.isValid()) {
            mediaPlayer.setSurface(surface);
            Log.d(TAG,"surface设置成功");
        }
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
            Log.d(TAG,"surfaceHolder设置成功");
        }
    }

    @Override
    public void setSpeed(float speed) {
        // PlaybackParams needs API 23; older systems report through the error listener instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                // Copies the current params and changes only the speed.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                Log.d(TAG,"速度:"+speed);
            }
        } else {
            onCoreErrorListener.onListen("速度设置失败，系统必须大于6.0！");
        }
    }

    /**
     * Sample aspect ratio numerator and denominator are both fixed at 1.
     */
    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null)
            return mediaPlayer.isPlaying();
        return false;
    }

    /**
     * Previous sample for getNetSpeed; each call that computes a rate replaces both values.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    private long getNetSpeed(Context context) {
        if (context == null) {
            return 0;
        }
        // When the app's own counter is unsupported the reading is 0; otherwise the device-wide
        // received total is used, in KB.
        long nowTotalRxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
        long nowTimeStamp = System.currentTimeMillis();
        long calculationTime = (nowTimeStamp - lastTimeStamp);
        // Two calls in the same millisecond return 0 without updating the sample, which avoids
        // dividing by zero.
        if (calculationTime == 0) {
            return 0;
        }
        // The rate is in KB per second: 512 KB more over 2000 ms gives 256.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / calculationTime);//毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return speed;
    }
}
