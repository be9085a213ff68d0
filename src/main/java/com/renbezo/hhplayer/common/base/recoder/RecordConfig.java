/*
 * Fixed audio settings shared by the PCM recorder, the PCM track and the MediaRecorder wrapper, so
 * a recorded file plays back with the same rate, channel mask and sample format.
 */
package com.renbezo.hhplayer.common.base.recoder;

import android.media.AudioFormat;

public class RecordConfig {

    //采样率
    public static final int SamplingRate = 44100;
    //比特率
    public static final int BitRate = 64000;
    //频道设置
    public static final int CHANNEL = AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_LEFT;
    //设置格式
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    //通道数
    public static final int AudioChannels = 2;
    //最大时长 毫秒
    public static final int MaxDuration = 0;
    //最大文件大小限制
    public static final long MaxFileSize = 0;
    //输出图像帧速率
    public static final int VIDEO_FPS = 30;

}
