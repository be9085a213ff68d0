/*
 * Tests HHMediaPlayer directly against ShadowMediaPlayer. It prepares from a path, a Uri and a
 * path with headers, reporting video size to the prepared listener. Speed, looping and seek reach
 * the framework MediaPlayer, and isPlayControl and the live progress timer follow their rules. The
 * custom shadow keeps PlaybackParams in memory. newCore records each MediaPlayer created
 * afterwards and gives it a 640x360 video size before the core can read it.
 */
package com.renbezo.hhplayer.common.base.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;

import com.renbezo.hhplayer.common.bean.Type.PlayerPrePareState;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HHMediaPlayerTest.ShadowPlaybackMediaPlayer.class)
public class HHMediaPlayerTest {

    /** The framework's playback parameters are native: keep them in the shadow. */
    @Implements(MediaPlayer.class)
    public static class ShadowPlaybackMediaPlayer extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /**
     * Filled by the create listener so tests can inspect the framework MediaPlayer that the core
     * built.
     */
    private final List<MediaPlayer> created = new ArrayList<>();

    private HHMediaPlayer newCore(List<String> prepared) {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            created.add(mediaPlayer);
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        HHMediaPlayer core = new HHMediaPlayer();
        core.setContext(RuntimeEnvironment.getApplication());
        // The listener records the path together with the size the core holds when preparation
        // completes, proving the size was read before the callback.
        core.setCorePreparedListener(mp -> prepared.add(core.getMediaPath() + " " + core.videoWidth + "x" + core.videoHeight));
        return core;
    }

    @Test
    public void preparesPathsUrisAndPathsWithHeaders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://media/2");
        Map<String, String> headers = Collections.singletonMap("Referer", "https://example.com/");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.com/1.mp4"), info);
        // Each source is registered in the form the core will pass: the Uri together with a
        // context, and the third path together with its headers. A mismatch leaves that source
        // unknown to the shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.com/3.mp4", headers), info);
        List<String> prepared = new ArrayList<>();
        HHMediaPlayer core = newCore(prepared);

        core.prepare("https://example.com/1.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        core.prepare(uri);
        shadowOf(Looper.getMainLooper()).idle();
        // Headers are set before the third prepare so its data source carries them and matches the
        // registered entry.
        core.setHeaders(headers);
        core.prepare("https://example.com/3.mp4");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("https://example.com/1.mp4 640x360", "content://media/2 640x360",
                "https://example.com/3.mp4 640x360"), prepared);
    }

    @Test
    public void speedLoopingAndSeekReachTheMediaPlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.com/1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        HHMediaPlayer core = newCore(new ArrayList<>());
        // Looping is set before prepare and is still in effect on the MediaPlayer afterwards.
        core.setLooping(true);
        core.prepare("https://example.com/1.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer mediaPlayer = created.get(0);
        List<Long> seeks = new ArrayList<>();
        // Records the position when a seek completes, so a seek to 5000 yields exactly [5000].
        core.setOnSeekCompleteListener(mp -> seeks.add(core.getCurrentPositionMS()));

        // The speed is stored through the shadow's PlaybackParams, so it can be read back from the
        // MediaPlayer.
        core.setSpeed(1.5f);
        core.seekTo(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.5f, mediaPlayer.getPlaybackParams().getSpeed(), 0f);
        assertTrue(mediaPlayer.isLooping());
        assertEquals(List.of(5000L), seeks);
    }

    @Test
    public void playControlAndLiveCountRules() throws Exception {
        HHMediaPlayer core = newCore(new ArrayList<>());
        // isPlayControl is true for a completed player that is PREPARED, false once the prepare
        // state is NONE, and false again for IDLE.
        core.mPlayerState = PlayerState.PLAY_COMPLETED;
        core.playerPrePareState = PlayerPrePareState.PREPARED;
        assertTrue(core.isPlayControl());
        core.playerPrePareState = PlayerPrePareState.NONE;
        assertFalse(core.isPlayControl());
        core.mPlayerState = PlayerState.IDLE;
        assertFalse(core.isPlayControl());

        // The live count grows only while the media plays.
        ShadowMediaPlayer.MediaInfo live = new ShadowMediaPlayer.MediaInfo(-1, 0);
        // As in the player tests, an info event an hour ahead keeps the live media from
        // completing.
        live.scheduleInfoAtOffset(3_600_000, MediaPlayer.MEDIA_INFO_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.com/live"), live);
        core.prepare("https://example.com/live");
        shadowOf(Looper.getMainLooper()).idle();
        // Ticks arrive without any looper idling, so they come from a timer thread, and the list
        // is synchronized for the test thread that reads it.
        List<Long> ticks = Collections.synchronizedList(new ArrayList<>());
        core.setCoreProgressListener(ticks::add);
        core.isLive = true;
        core.mPlayerState = PlayerState.PAUSE;
        // The timer starts while the state is PAUSE, and 1.3 s of real time pass without a single
        // tick.
        core.getCurrentStart();
        Thread.sleep(1300);
        assertEquals(List.of(), ticks);
        core.start();
        core.mPlayerState = PlayerState.PLAYING;
        // The test polls up to 3 s for the first tick once the state is PLAYING, then stops the
        // timer before asserting that the first tick counted 1000 ms.
        for (int i = 0; i < 30 && ticks.isEmpty(); i++) {
            Thread.sleep(100);
        }
        core.getCurrentStop();
        assertEquals(1000L, (long) ticks.get(0));
    }
}
