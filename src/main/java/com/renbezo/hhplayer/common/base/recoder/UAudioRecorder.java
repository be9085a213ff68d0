/*
 * Records raw 16-bit PCM from the microphone into a file, using the settings in RecordConfig. The
 * constructor builds the AudioRecord, setOutputPath must come before start, and start hands a
 * read-and-write loop to one background thread. The loop runs while the volatile state stays
 * PLAYING, so calling stop from any thread ends it, after which the file is flushed and closed.
 * release stops recording, frees the native recorder and shuts the thread down.
 */
package com.renbezo.hhplayer.common.base.recoder;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.renbezo.hhplayer.common.base.listener.OnPlayerListener;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AudioRecord 录制音频,只支持pcm格式
 */
public class UAudioRecorder {

    private AudioRecord recorder;
    private File file;

    private OnPlayerListener<String> errorListener;
    private int minBufferSize;
    /**
     * Volatile because the caller's thread changes it while the background loop checks it before
     * every read.
     */
    private volatile PlayerState state = PlayerState.NONE;

    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public UAudioRecorder() {
        if (recorder == null) {
            // The read buffer uses exactly this minimum size, so each read pulls at most one
            // buffer of bytes.
            minBufferSize = AudioRecord.getMinBufferSize(RecordConfig.SamplingRate,
                    RecordConfig.CHANNEL,
                    RecordConfig.AUDIO_FORMAT);

            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RecordConfig.SamplingRate,
                    RecordConfig.CHANNEL, RecordConfig.AUDIO_FORMAT, minBufferSize);
            state = PlayerState.IDLE;
            initParam();
        }
    }

    private void initParam() {
    }

    public void start() {
        if (recorder != null) {
            recorder.startRecording(); // 开始录制
        }
        // State must be PLAYING before the task is queued, or the loop would end on its first
        // check.
        state = PlayerState.PLAYING;
        mExecutorService.execute(() -> {
            try {
                // 从MIC保存数据到文件
                writeAudioDataToFile();
            } catch (IOException e) {
                if (errorListener != null) {
                    // Reached when opening, flushing or closing the file fails, since write errors
                    // inside the loop are caught there.
                    errorListener.onListen("线程池异常");
                }
                state = PlayerState.ERROR;
                e.printStackTrace();
            }
        });
    }

    public void setOutputPath(String path) {
        file = new File(path);
    }

    public void setOutputPath(File file) {
        this.file = file;
    }

    private void writeAudioDataToFile() throws IOException {

        try (OutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            byte[] audioData = new byte[minBufferSize];

            while (state == PlayerState.PLAYING) {
                int readSize = recorder.read(audioData, 0, minBufferSize);
                // Negative results are AudioRecord error codes and are skipped; a zero result
                // writes nothing.
                if (readSize >= 0) {
                    try {
                        bos.write(audioData, 0, readSize);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (errorListener != null) {
                            errorListener.onListen("写入文件异常");
                        }
                        // A failed write stops the recorder, and leaving PLAYING ends the loop.
                        stop();
                        state = PlayerState.ERROR;
                    }
                }

            }
            // Flushing after the loop pushes out any data still buffered before the stream closes.
            bos.flush();
        } finally {
            // stop() acts only from PLAYING or PAUSE, so it does nothing if the loop already ended
            // through stop() or a failed write, which has stopped the recorder already.
            stop();
        }
    }

    public void stop() {
        if (state == PlayerState.PLAYING || state == PlayerState.PAUSE) {
            state = PlayerState.PLAY_COMPLETED;
            if (recorder != null) {
                recorder.stop();
            }
        }
    }

    public void release() {
        if (recorder != null) {
            // Stop first, then free the native recorder and null it so later calls skip it, and end
            // the background thread.
            stop();
            state = PlayerState.NONE;
            recorder.release();
            recorder = null;
            mExecutorService.shutdown();
        }
    }

    public void setErrorListener(OnPlayerListener<String> errorListener) {
        this.errorListener = errorListener;
    }
}
