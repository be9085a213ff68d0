/*
 * Packs the public fields into a 44-byte little-endian header. Byte rate and block align are
 * derived from the channel count, sample size and sample rate. ChunkSize and Subchunk2Size are
 * written exactly as the caller set them.
 */
package com.renbezo.hhplayer.common.util.wav;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The canonical 44-byte RIFF/WAVE header of PCM data.
 */
public class WaveHeader {
    public int ChunkSize;
    public short AudioFormat;
    public short NumChannels;
    public int SampleRate;
    public int BitsPerSample;
    public int Subchunk2Size;

    public byte[] getHeader() {
        // Example: stereo at 16 bits gives 2*16/8 = 4 bytes per frame, and at 44100 Hz a byte rate
        // of 176400. The 16 after "fmt " is the format chunk's length.
        int blockAlign = NumChannels * BitsPerSample / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(ChunkSize)
                .put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16)
                .putShort(AudioFormat).putShort(NumChannels).putInt(SampleRate)
                .putInt(SampleRate * blockAlign).putShort((short) blockAlign).putShort((short) BitsPerSample)
                .put(new byte[]{'d', 'a', 't', 'a'}).putInt(Subchunk2Size);
        return header.array();
    }
}
