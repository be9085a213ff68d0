/*
 * Wraps MediaRecorder to record AAC audio into an ADTS file, keeping its own state beside it. The
 * constructor applies every RecordConfig setting, and setOutputPath sets the file and prepares at
 * once. The usual flow is therefore construct, setOutputPath, start, then stop and release. reset
 * returns to the freshly configured state, which needs a new output path. MediaRecorder info and
 * error events, and failures of prepare and the amplitude read, reach the caller as text through
 * the one error listener.
 */
package com.renbezo.hhplayer.common.base.recoder;

import android.media.MediaRecorder;
import android.os.Build;

import com.renbezo.hhplayer.common.base.listener.OnPlayerListener;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;

import java.io.File;
import java.io.IOException;

/**
 * MediaRecorder 录制音频
 * <pre>
 *         注意调用顺序
 *         构造方法
 *         设置输出录音文件的函数，应该在 prepare() 函数之前调用，而经过 prepare() 函数和 :start() 函数之后就不能设置了
 *         setOutputFormat → setAudioEncoder
 *         → setOutputFile → prepare
 *         → start → stop → reset → release
 *         </pre>
 */
public class UMediaRecorder {


    private MediaRecorder recorder;
    private OnPlayerListener<String> errorListener;
    private PlayerState state = PlayerState.NONE;

    public UMediaRecorder() {
        if (recorder == null) {
            recorder = new MediaRecorder();
            initParam();
            state = PlayerState.IDLE;
        }
    }

    /**
     * Runs from the constructor and again after each reset, since MediaRecorder.reset clears all of
     * these settings. The audio source must be set before the output format, and the format
     * before the encoder, as MediaRecorder requires.
     */
    private void initParam() {
        //设置采样率
        recorder.setAudioSamplingRate(RecordConfig.SamplingRate);

        //设置录音的编码比特率
        recorder.setAudioEncodingBitRate(RecordConfig.BitRate);

        //设置最大录制时长
        recorder.setMaxDuration(RecordConfig.MaxDuration);
        //设置最大录制文件大小
        recorder.setMaxFileSize(RecordConfig.MaxFileSize);

        //设置录音来源
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        //设置输出格式为AAC_ADTS
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);

        //设置音频编码为AAC
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        //设置录制的音频通道数
        recorder.setAudioChannels(RecordConfig.AudioChannels);

        // Limit events are only reported and do not stop the recorder here; both RecordConfig
        // limits are zero, which MediaRecorder treats as no limit.
        recorder.setOnInfoListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                if (errorListener != null) {
                    errorListener.onListen("已到达录制时长上限");
                }
            } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                if (errorListener != null) {
                    errorListener.onListen("已到达录制大小上限");
                }
            }
        });
        // Only these two error codes produce a message; any other code is ignored.
        recorder.setOnErrorListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
                if (errorListener != null) {
                    errorListener.onListen("未知错误");
                }
            } else if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
                if (errorListener != null) {
                    errorListener.onListen("服务挂了");
                }
            }
        });
    }

    public void setOutputPath(String path) {
        recorder.setOutputFile(path);
        // prepare runs right away, so every other setting must already be applied, as initParam
        // does in the constructor and in reset.
        prepare();
    }

    public void setOutputPath(File file) {
        // The File overload of setOutputFile exists only from Android O, so older versions pass
        // the absolute path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recorder.setOutputFile(file);
            prepare();
        } else {
            setOutputPath(file.getAbsolutePath());
        }
    }

    public void prepare() {
        try {
            //准备,一定要在设置了设置录音参数后，否则prepare失败
            //prepare 之后可以读取recorder.getMaxAmplitude()
            recorder.prepare();
            state = PlayerState.PREPARED;
        } catch (IOException e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onListen("prepare异常");
            }
        }
    }

    public void reset() {
        if (recorder != null) {
            // MediaRecorder.reset returns it to its initial state, so the settings are applied
            // again, and a new output path is needed before start.
            recorder.reset();
            initParam();
            state = PlayerState.IDLE;
        }
    }

    public void resume() {
        // State becomes PLAYING even below Android N, where the only action is telling the
        // listener that resume is unsupported.
        state = PlayerState.PLAYING;
        if (recorder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recorder.resume();
            } else {
                if (errorListener != null) {
                    errorListener.onListen("不支持恢复");
                }
            }
        }
    }

    /**
     * 暂停录制
     */
    public void pause() {
        state = PlayerState.PAUSE;
        if (recorder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recorder.pause();
            } else {
                if (errorListener != null) {
                    errorListener.onListen("不支持暂停");
                }
            }
        }
    }

    /**
     * 开始录制
     */
    public void start() {
        if (recorder != null) {
            recorder.start();
        }
        // State changes only after start returns; if start throws, state keeps its old value.
        state = PlayerState.PLAYING;
    }

    /**
     * 停止录制
     */
    public void stop() {
        if (recorder != null) {
            recorder.stop();
        }
        state = PlayerState.PLAY_COMPLETED;
    }

    /**
     * 释放
     */
    public void release() {
        if (recorder != null) {
            // Stop first if recording or paused, as MediaRecorder.stop throws in any other state,
            // then release and null the recorder so later calls skip it.
            if (state == PlayerState.PLAYING || state == PlayerState.PAUSE) {
                stop();
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 获取当前的声音振幅
     */
    public int getVoiceLevel(int maxLevel) {
        try {
            // Scales the peak since the last call into 1..maxLevel. With maxLevel 7, a peak of
            // 16384 gives 7*16384/32768 = 3, plus 1 makes 4, and the top peak of 32767 gives 6 + 1
            // = 7.
            return maxLevel * recorder.getMaxAmplitude() / 32768 + 1;
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onListen("获取振幅异常");
            }
        }
        return 1;
    }

    public void setErrorListener(OnPlayerListener<String> errorListener) {
        this.errorListener = errorListener;
    }
}
