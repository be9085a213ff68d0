/*
 * Launches MainActivity with a VIEW intent on a URL that Robolectric's ShadowMediaPlayer knows as
 * 125000 ms long. It drains the main looper, then checks the overlay's title and end time and that
 * playback has started.
 */
package com.example.hhplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.renbezo.hhplayer.common.CVPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void playsTheIntentsMediaWithTitleAndDuration() {
        Uri uri = Uri.parse("https://example.com/movie.mp4");
        // Duration 125000 ms with zero preparation delay; an unregistered source would not prepare
        // in ShadowMediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // Runs queued main-looper work, so preparation callbacks posted there are delivered before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The intent has no EXTRA_TITLE, yet the title view is expected to show the URI string.
        assertEquals(uri.toString(), ((TextView) activity.findViewById(R.id.panelTitle)).getText().toString());
        // 125000 ms is 125 s, which V_time formats as 02:05.
        assertEquals("02:05", ((TextView) activity.findViewById(R.id.panelEndTime)).getText().toString());
        // The overlay with id video_view_id is expected to be a direct child of the CVPlayer.
        CVPlayer player = (CVPlayer) activity.findViewById(R.id.video_view_id).getParent();
        // Nothing calls play; playback comes from the prepared listener's automatic start.
        assertTrue(player.isPlaying());
    }
}
