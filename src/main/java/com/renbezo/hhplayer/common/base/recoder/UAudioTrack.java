/*
 * Plays a raw PCM file through an AudioTrack in streaming mode. It uses the RecordConfig rate,
 * channel mask and 16-bit format, so files from the PCM recorder play back as recorded. The track
 * is built only on Android M and later; below that it stays null, so play returns at once and
 * state stays NONE. play starts the track and feeds the file in buffer-sized chunks from one
 * background thread. pause and stop move state away from PLAYING, which ends that feed.
 */
package com.renbezo.hhplayer.common.base.recoder;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;

import com.renbezo.hhplayer.common.bean.Type.PlayerState;
import com.renbezo.hhplayer.common.util.VLogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AudioTrack 播放pcm
 */
public class UAudioTrack {
    private AudioTrack mAudioTrack;
    private int mBufferSizeInBytes;

    /**
     * Volatile since the feeding thread re-reads it before every chunk.
     */
    private volatile PlayerState state = PlayerState.NONE;

    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public UAudioTrack() {
        if (mAudioTrack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The recorder's minimum buffer size also sets the track buffer and the read
                // chunk, so both sides use the same block size.
                mBufferSizeInBytes = AudioRecord.getMinBufferSize(RecordConfig.SamplingRate,
                        RecordConfig.CHANNEL,
                        RecordConfig.AUDIO_FORMAT);

                mAudioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes
                                .Builder() //设置音频属性
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .build())
                        .setAudioFormat(new AudioFormat
                                .Builder() //设置音频格式
                                .setEncoding(RecordConfig.AUDIO_FORMAT)
                                .setSampleRate(RecordConfig.SamplingRate)
                                .setChannelMask(RecordConfig.CHANNEL)
                                .build())
                        .setTransferMode(AudioTrack.MODE_STREAM)//初始化方法的操作模式，可以设置 stream ，或者按内存存储
                        .setBufferSizeInBytes(mBufferSizeInBytes)//音频数据大小
                        .build();

                state = PlayerState.IDLE;
            } else {
                VLogUtil.showLog("不支持");
            }
        }
    }

    public void play(String path) {
        if (mAudioTrack == null) {
            return;
        }
        mAudioTrack.play();
        state = PlayerState.PLAYING;
        // The file is written on the background thread until it ends or state leaves PLAYING.
        mExecutorService.execute(() -> {
            try (InputStream in = new FileInputStream(path)) {
                byte[] buffer = new byte[mBufferSizeInBytes];
                int len;
                // State is checked before each read, so reading stops as soon as pause or stop
                // runs; a later play opens the file again and starts from its first byte.
                while (state == PlayerState.PLAYING && (len = in.read(buffer)) != -1) {
                    // In stream mode this write blocks until the track accepts the bytes, which
                    // paces the loop at playback speed.
                    mAudioTrack.write(buffer, 0, len);
                }
            } catch (IOException e) {
                VLogUtil.showLog(e);
            }
        });
    }

    public void pause() {
        if (state == PlayerState.PLAYING) {
            if (mAudioTrack != null) {
                mAudioTrack.pause();
            }
            state = PlayerState.PAUSE;
        }
    }

    public void stop() {
        // Only a playing track is stopped; a paused one stays PAUSE, and play can start it again.
        if (state == PlayerState.PLAYING) {
            if (mAudioTrack != null) {
                mAudioTrack.stop();
            }
            state = PlayerState.STOP;
        }
    }

    public void release() {
        // This works from any state and returns to NONE. The track is not rebuilt and the
        // background thread ends, so the object cannot be used again.
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        mExecutorService.shutdown();
        state = PlayerState.NONE;
    }

}
