/*
 * Tests GestureView laid over a CVPlayer that plays a registered ten-minute media. A vertical drag
 * changes window brightness on the left half and volume on the right half, a horizontal drag
 * seeks, and a single tap toggles playback. Each drag shows a popup dialog that hides when the
 * finger lifts. Touches are built with MotionEvent.obtain and dispatched straight to the gesture
 * view, and the dialog is read as the application's latest popup window. A locked screen ignores
 * drags but not taps. getTargetPosition's scaling is checked against SeekDialog with the same
 * inputs.
 */
package com.renbezo.hhplayer.common.View.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.hhplayer.R;
import com.renbezo.hhplayer.common.CVPlayer;
import com.renbezo.hhplayer.common.View.gesture.dialog.SeekDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestureViewTest {
    private static final String PATH = "https://example.com/ten-minutes.mp4";
    private FragmentActivity activity;
    private CVPlayer player;
    private GestureView gesture;
    private float width;
    private float height;

    @Before
    public void setUp() {
        // 600000 ms is ten minutes, which selects the halving rule in getTargetPosition.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(600000, 0));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = new CVPlayer(activity);
        gesture = new GestureView(activity).initPlayer(player);
        player.addView(gesture);
        activity.setContentView(player);
        player.prepare(PATH, "");
        shadowOf(Looper.getMainLooper()).idle();
        // Read after the idle, when layout has sized the view. Every touch coordinate below is a
        // fraction of these.
        width = gesture.getWidth();
        height = gesture.getHeight();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The test never advances the clock between these events, so all events of one drag share
        // the same uptime, and metaState is 0.
        gesture.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses at (x1, y1) and moves to (x2, y2) by way of the middle, without lifting. */
    private void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, width / 2, height / 2);
        touch(MotionEvent.ACTION_UP, width / 2, height / 2);
        // Idling half a second lets any delayed single-tap handling run before the test checks
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private PopupWindow dialog() {
        // Returns the most recently shown popup, which after a drag is that drag's dialog.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private String dialogText() {
        return ((TextView) dialog().getContentView().findViewById(R.id.mTextView)).getText().toString();
    }

    @Test
    public void verticalDragsRaiseBrightnessOnTheLeftAndVolumeOnTheRight() {
        // 102 out of the 0 to 255 system range is 0.4, so an upward drag of 30% of the height must
        // take the window brightness above 0.4.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        drag(width / 4, height * 0.8f, width / 4, height * 0.5f);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.4f);
        // The dialog shows the value as a rounded percentage, and the same applies to volume.
        assertEquals(Math.round(brightness * 100) + "%", dialogText());
        touch(MotionEvent.ACTION_UP, width / 4, height * 0.5f);
        assertFalse(dialog().isShowing());

        // Volume starts at 0.5, so an upward drag on the right half must raise it.
        player.setVolume(0.5f);
        drag(width * 0.75f, height * 0.8f, width * 0.75f, height * 0.6f);
        assertTrue(player.getVolume() > 0.5f);
        assertEquals(Math.round(player.getVolume() * 100) + "%", dialogText());
        touch(MotionEvent.ACTION_UP, width * 0.75f, height * 0.6f);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void horizontalDragsSeekForwardAndBack() {
        // Half the width is half the duration, 300000 ms, which a ten-minute media halves.
        player.pause();
        // Pausing keeps the position fixed, so only the seek changes it.
        long start = player.getCurrentPositionMS();
        drag(width / 4, height / 2, width * 0.75f, height / 2);
        ImageView image = dialog().getContentView().findViewById(R.id.mImageView);
        assertEquals(R.mipmap.alivc_seek_forward, shadowOf(image.getDrawable()).getCreatedFromResId());
        touch(MotionEvent.ACTION_UP, width * 0.75f, height / 2);
        assertFalse(dialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // The seek is applied on lift. Half the width means 300000 ms, halved to 150000 for a
        // ten-minute media, and it completes on the idle.
        assertEquals(start + 150000, player.getCurrentPositionMS());

        // A quarter width backwards is -150000, halved to -75000, so the position ends at start +
        // 150000 - 75000.
        drag(width / 2, height / 2, width / 4, height / 2);
        image = dialog().getContentView().findViewById(R.id.mImageView);
        assertEquals(R.mipmap.alivc_seek_rewind, shadowOf(image.getDrawable()).getCreatedFromResId());
        touch(MotionEvent.ACTION_UP, width / 4, height / 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(start + 75000, player.getCurrentPositionMS());
    }

    @Test
    public void singleTapPausesAndStarts() {
        // Playback is already running after setUp's prepare and idle, so the first tap pauses.
        assertTrue(player.isPlaying());
        tap();
        assertFalse(player.isPlaying());
        tap();
        assertTrue(player.isPlaying());
    }

    @Test
    public void lockedScreenIgnoresDragsButTapStillToggles() {
        gesture.setScreenLockStatus(true);
        player.setVolume(0.5f);
        player.pause();
        long start = player.getCurrentPositionMS();
        drag(width / 4, height * 0.8f, width / 4, height * 0.5f);
        touch(MotionEvent.ACTION_UP, width / 4, height * 0.5f);
        drag(width * 0.75f, height * 0.8f, width * 0.75f, height * 0.5f);
        touch(MotionEvent.ACTION_UP, width * 0.75f, height * 0.5f);
        drag(width / 4, height / 2, width * 0.75f, height / 2);
        touch(MotionEvent.ACTION_UP, width * 0.75f, height / 2);
        // A negative window brightness means the drag never overrode it, the volume stays at 0.5,
        // and the horizontal drag caused no seek.
        assertTrue(activity.getWindow().getAttributes().screenBrightness < 0);
        assertEquals(0.5f, player.getVolume(), 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(start, player.getCurrentPositionMS());

        // Taps still work while locked: the paused player resumes.
        tap();
        assertTrue(player.isPlaying());
    }

    @Test
    public void hideEndKeepsTheViewHiddenUntilReset() {
        // An End hide sticks: show has no effect until reset. A Normal hide is undone by the next
        // show.
        gesture.hide(ViewAction.HideType.End);
        gesture.show();
        assertEquals(View.GONE, gesture.getVisibility());
        gesture.reset();
        gesture.show();
        assertEquals(View.VISIBLE, gesture.getVisibility());
        gesture.hide(ViewAction.HideType.Normal);
        assertEquals(View.GONE, gesture.getVisibility());
        gesture.show();
        assertEquals(View.VISIBLE, gesture.getVisibility());
    }

    @Test
    public void targetPositionScalesTheDragByDurationAndClamps() {
        SeekDialog seekDialog = new SeekDialog(activity, 1000);
        // duration, current, delta, expected: one hour or more /10, over 30 min /5, over 10 /3,
        // over 3 /2, else as is; clamped to 0..duration.
        long[][] cases = {
                {5_400_000, 1000, 100_000, 11_000},
                {2_400_000, 1000, 100_000, 21_000},
                {1_200_000, 1000, 90_000, 31_000},
                {300_000, 1000, 100_000, 51_000},
                {180_000, 1000, 100_000, 101_000},
                {180_000, 1000, -100_000, 0},
                {180_000, 100_000, 100_000, 180_000},
        };
        // For example, the first case is 90 minutes, so 100000 / 10 = 10000, plus 1000 gives
        // 11000. In the sixth case 1000 - 100000 is below 0 and clamps to 0.
        for (long[] c : cases) {
            assertEquals(c[3], gesture.getTargetPosition(c[0], c[1], c[2]));
            assertEquals(c[3], seekDialog.getTargetPosition(c[0], c[1], c[2]));
            // getFinalPosition returns the target from the last getTargetPosition call on the
            // dialog.
            assertEquals(c[3], seekDialog.getFinalPosition());
        }
    }
}
