package com.renbezo.hhplayer.common.util;

import com.renbezo.hhplayer.common.base.recoder.RecordConfig;
import com.renbezo.hhplayer.common.util.wav.WaveHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class V_wav {

    public static boolean pcmFile2wav(String src, String dest) {
        File file = new File(src);
        // PCM is assumed to be 2 channels at 44100 Hz.
        return pcm2wav(file, null, dest, RecordConfig.AudioChannels, RecordConfig.SamplingRate, 16);
    }

    public static boolean pcmStream2wav(byte[]pcmBytes,String dest) {
        // This file is not read, because the byte array is used whenever it is not null.
        File file = new File("");
        return pcm2wav(file,pcmBytes, dest, RecordConfig.AudioChannels, RecordConfig.SamplingRate, 16);
    }


    /**
     * Convert pcm data into wav file
     *
     * @param file     pcm file, read when stream is null
     * @param stream   pcm bytes, used instead of file when not null
     * @param dest     wav file path
     * @param channel  sound channel count
     * @param rate     sample rate
     * @param bitDepth bits per sample
     * @return convert works successfully or not
     */
    private static boolean pcm2wav(File file, byte[] stream, String dest, int channel, int rate, int bitDepth) {
        boolean ret = false;
        InputStream in = null;
        OutputStream out = null;
        try {

            WaveHeader h = new WaveHeader();
            //设置音频的参数
            h.AudioFormat = 1; //format = 1
            h.NumChannels = (short) channel;//Number of Channels
            h.SampleRate = rate; //Sampling Rate
            h.BitsPerSample = bitDepth;//Bits per Sample

            int lengthPCM = 0;
            if (stream != null) {
                lengthPCM = stream.length;
                in = new BufferedInputStream(new ByteArrayInputStream(stream));
            } else {
                lengthPCM = (int) file.length();
                in = new BufferedInputStream(new FileInputStream(file));
            }

            // The RIFF size excludes the first 8 header bytes, leaving 36 + data; for example,
            // 1000 PCM bytes give 1036.
            h.ChunkSize = 36 + lengthPCM;
            h.Subchunk2Size = lengthPCM;
            byte[] hArray = h.getHeader();

            // The canonical PCM WAV header is 44 bytes. On this early return, finally still closes
            // the open input.
            if (hArray.length != 44) {
                return false;
            }

            byte[] copyBuf = new byte[8196];
            int len;
            out = new BufferedOutputStream(new FileOutputStream(dest));
            out.write(hArray);
            while ((len = in.read(copyBuf)) != -1) {
                out.write(copyBuf, 0, len);
            }
            ret = true;
        } catch (Exception e) {
            // Any failure returns false, and a partly written dest file is left on disk.
            ret = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // The last buffered bytes were not written, so the file is incomplete.
                    ret = false;
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }

        }
        return ret;
    }
}
