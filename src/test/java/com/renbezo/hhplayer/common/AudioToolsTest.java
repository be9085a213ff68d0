/*
 * Exercises the audio helpers under Robolectric: UAudioRecorder copying microphone PCM to a file,
 * UMediaRecorder's configuration, call order and error messages, UAudioTrack playing a file's
 * bytes, V_wav's PCM-to-WAV conversion, and V_volume's media volume steps. Two custom shadows
 * replace native behaviour: one serves AudioRecord reads from a static byte array, the other gives
 * MediaRecorder a fixed amplitude and device-like stop and reset rules. Background work is awaited
 * by polling, and the wrapped framework objects are reached by reflection on private field names.
 */
package com.renbezo.hhplayer.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.renbezo.hhplayer.common.base.recoder.UAudioRecorder;
import com.renbezo.hhplayer.common.base.recoder.UAudioTrack;
import com.renbezo.hhplayer.common.base.recoder.UMediaRecorder;
import com.renbezo.hhplayer.common.util.V_volume;
import com.renbezo.hhplayer.common.util.V_wav;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioToolsTest.ShadowAmplitudeMediaRecorder.class, AudioToolsTest.ShadowMicAudioRecord.class})
public class AudioToolsTest {

    /**
     * A microphone fed by the test. Robolectric's own AudioRecord shadow gives 16-bit stereo a
     * minimum buffer that is no whole number of frames, which AudioRecord and AudioTrack refuse.
     */
    @Implements(AudioRecord.class)
    public static class ShadowMicAudioRecord {
        /**
         * Shared by every AudioRecord in the run: mic holds the bytes to serve, and served counts
         * bytes already handed out. served is volatile so the test thread's polling sees the
         * reader's updates.
         */
        static byte[] mic = new byte[0];
        static volatile int served;

        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // 4096 bytes is 1024 whole frames of 16-bit stereo at 4 bytes each.
            return 4096;
        }

        @Implementation
        protected synchronized int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) {
            // Serves what is left, up to size, and 0 once empty. With 5000 bytes, a 4096-byte read
            // gets 4096 and the next one 904.
            int n = Math.min(size, mic.length - served);
            System.arraycopy(mic, served, data, offset, n);
            served += n;
            return n;
        }
    }

    /**
     * The framework's amplitude is native: the shadow reports a fixed one. As on a device, stop
     * throws unless recording and reset clears the output format.
     */
    @Implements(MediaRecorder.class)
    public static class ShadowAmplitudeMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            // The same for every call; with it, getVoiceLevel(7) is expected to give 4.
            return 16384;
        }

        @Implementation
        protected void stop() {
            // A stop outside recording fails the test with IllegalStateException.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException();
            }
            super.stop();
        }

        @Implementation
        protected void reset() {
            // Clearing the format first lets the test see whether setOutputPath sets it again
            // after reset.
            setOutputFormat(-1);
            super.reset();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Each byte is i*7 truncated to a byte (37 gives 259, stored as 3), so a lost, duplicated or
    // reordered chunk changes the array.
    private static byte[] pcm(int length) {
        byte[] pcm = new byte[length];
        for (int i = 0; i < length; i++) {
            pcm[i] = (byte) (i * 7);
        }
        return pcm;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 50 times, 100 ms apart (about 5 seconds), and returns quietly on timeout,
        // leaving the assertion that follows to report the failure.
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void audioRecorderWritesTheMicrophonesPcmUntilStop() throws Exception {
        byte[] pcm = pcm(5000);
        ShadowMicAudioRecord.mic = pcm;
        File out = folder.newFile("mic.pcm");
        UAudioRecorder recorder = new UAudioRecorder();
        // Read through its private field before start, so release can be checked on the same
        // object.
        AudioRecord audioRecord = ReflectionHelpers.getField(recorder, "recorder");
        recorder.setOutputPath(out);
        recorder.start();
        // Stops only after the shadow has served every microphone byte, so the whole array is
        // expected in the file.
        await(() -> ShadowMicAudioRecord.served == pcm.length);
        recorder.stop();
        // The file is polled rather than read at once, as its bytes may still be written after
        // stop returns.
        await(() -> out.length() == pcm.length);
        assertArrayEquals(pcm, Files.readAllBytes(out.toPath()));

        recorder.release();
        // After release, the wrapped AudioRecord must be back to uninitialized.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, audioRecord.getState());
    }

    @Test
    public void mediaRecorderIsConfiguredRunsInOrderAndReportsErrors() throws Exception {
        UMediaRecorder recorder = new UMediaRecorder();
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "recorder");
        ShadowMediaRecorder shadow = shadowOf(mediaRecorder);
        // The constructor alone is expected to configure 44100 Hz, 64 kbit/s, stereo, the default
        // source, AAC and ADTS output, before any path is set.
        assertEquals(44100, shadow.getAudioSamplingRate());
        assertEquals(64000, shadow.getAudioEncodingBitRate());
        assertEquals(2, shadow.getAudioChannels());
        assertEquals(MediaRecorder.AudioSource.DEFAULT, shadow.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.AAC_ADTS, shadow.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.getAudioEncoder());

        List<String> errors = new ArrayList<>();
        recorder.setErrorListener(errors::add);
        String path = folder.newFile("voice.aac").getPath();
        recorder.setOutputPath(path);
        assertEquals(path, shadow.getOutputPath());
        // Setting the output path is expected to leave the recorder prepared, so start follows
        // with no separate prepare call.
        assertEquals(ShadowMediaRecorder.STATE_PREPARED, shadow.getState());
        recorder.start();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        recorder.pause();
        recorder.resume();
        assertEquals(4, recorder.getVoiceLevel(7));
        // Passing here shows the state is recording after pause and resume, as the shadow's stop
        // throws otherwise.
        recorder.stop();
        recorder.reset();
        recorder.setOutputPath(path);
        // reset cleared the format to -1, so AAC_ADTS here shows that setOutputPath configures the
        // format again.
        assertEquals(MediaRecorder.OutputFormat.AAC_ADTS, shadow.getOutputFormat());
        recorder.release();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());

        // The listeners are fired by hand after release. Each info or error code must map to its
        // own message, collected in call order.
        shadow.getInfoListener().onInfo(mediaRecorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        shadow.getInfoListener().onInfo(mediaRecorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
        shadow.getErrorListener().onError(mediaRecorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        shadow.getErrorListener().onError(mediaRecorder, MediaRecorder.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals(Arrays.asList("已到达录制时长上限", "已到达录制大小上限", "未知错误", "服务挂了"), errors);
    }

    @Test
    public void audioTrackPlaysTheFilesBytesAndPausesOnlyWhilePlaying() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Collects every buffer any AudioTrack writes; the lock guards the stream between the
        // listener and the test's reads.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (written) {
                written.write(data, 0, data.length);
            }
        });
        byte[] pcm = pcm(20000);
        File file = folder.newFile("play.pcm");
        Files.write(file.toPath(), pcm);
        UAudioTrack player = new UAudioTrack();
        AudioTrack audioTrack = ReflectionHelpers.getField(player, "mAudioTrack");
        // Pausing before play must leave the track STOPPED.
        player.pause();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, audioTrack.getPlayState());

        player.play(file.getPath());
        // Waits until all 20000 bytes have gone through AudioTrack writes.
        await(() -> written.size() == pcm.length);
        synchronized (written) {
            assertArrayEquals(pcm, written.toByteArray());
        }
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, audioTrack.getPlayState());
        player.pause();
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, audioTrack.getPlayState());
        // stop after pause is expected to leave the track PAUSED.
        player.stop();
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, audioTrack.getPlayState());
    }

    @Test
    public void pcmBecomesWavWithA44ByteHeader() throws Exception {
        byte[] pcm = pcm(1000);
        File src = folder.newFile("in.pcm");
        Files.write(src.toPath(), pcm);
        File fromFile = new File(folder.getRoot(), "file.wav");
        File fromStream = new File(folder.getRoot(), "stream.wav");
        // The file-based and in-memory converters must produce the same layout, checked byte for
        // byte below.
        assertTrue(V_wav.pcmFile2wav(src.getPath(), fromFile.getPath()));
        assertTrue(V_wav.pcmStream2wav(pcm, fromStream.getPath()));

        for (File wav : new File[]{fromFile, fromStream}) {
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            // With 1000 PCM bytes, the file is 1044 bytes long with a ChunkSize of 1036. The byte
            // rate is 44100*2*2 = 176400 and the block align 2 channels*16 bits/8 = 4.
            assertEquals(44 + pcm.length, b.limit());
            assertEquals("RIFF", new String(b.array(), 0, 4, "US-ASCII"));
            assertEquals(36 + pcm.length, b.getInt(4));
            assertEquals("WAVEfmt ", new String(b.array(), 8, 8, "US-ASCII"));
            assertEquals(16, b.getInt(16));
            assertEquals(1, b.getShort(20));
            assertEquals(2, b.getShort(22));
            assertEquals(44100, b.getInt(24));
            assertEquals(176400, b.getInt(28));
            assertEquals(4, b.getShort(32));
            assertEquals(16, b.getShort(34));
            assertEquals("data", new String(b.array(), 36, 4, "US-ASCII"));
            assertEquals(pcm.length, b.getInt(40));
            assertArrayEquals(pcm, Arrays.copyOfRange(b.array(), 44, b.limit()));
        }
        // A missing source gives false rather than an exception.
        assertFalse(V_wav.pcmFile2wav(new File(folder.getRoot(), "missing.pcm").getPath(), fromFile.getPath()));
    }

    @Test
    public void mediaVolumeStepsUpAndDown() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5, each call moves the music stream by exactly one step.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        V_volume.mediaVolumeUp(context);
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        V_volume.mediaVolumeDown(context);
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
