/*
 * Robolectric tests that place a CVPlayer as the content view of a FragmentActivity and attach an
 * overlay (PMediaView, PLiveView or PTVView) through initPlayer. They then call prepare with a
 * path and a title and check the overlay's views by resource id, the player's state, and the
 * private core read through reflection. Media comes from ShadowMediaPlayer, so a path plays only
 * if its MediaInfo was registered beforehand. Prepared callbacks and the view updates they cause
 * run only when the main looper is idled, so each assertion about post-preparation state follows
 * an idle. Every test starts from the fresh activity and player built in setUp.
 */
package com.renbezo.hhplayer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.hhplayer.R;
import com.renbezo.hhplayer.common.View.CLoadingView;
import com.renbezo.hhplayer.common.View.CThumbView;
import com.renbezo.hhplayer.common.View.PLiveView;
import com.renbezo.hhplayer.common.View.PMediaView;
import com.renbezo.hhplayer.common.View.PTVView;
import com.renbezo.hhplayer.common.base.player.HHPlayerCore;
import com.renbezo.hhplayer.common.bean.Type.PlayerPrePareState;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;
import com.renbezo.hhplayer.common.bean.Type.PlayerViewState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CVPlayerTest {
    /**
     * The same path is registered again in each test that plays it, because an unregistered path
     * makes prepare fail, as the failure test relies on.
     */
    private static final String PATH = "https://example.com/movie.mp4";
    private FragmentActivity activity;
    private CVPlayer player;

    @Before
    public void setUp() {
        // setup() drives the activity through its lifecycle to the resumed, visible state, so the
        // player gets a window and layout once set as content.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = new CVPlayer(activity);
        activity.setContentView(player);
    }

    static void register(String path, ShadowMediaPlayer.MediaInfo info) {
        // The shadow matches media by the data source built from this exact string, so the
        // registered path must equal what prepare later receives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
    }

    static void idle() {
        // Runs every task queued on the main looper, including the shadow's prepared callback,
        // without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HHPlayerCore core() {
        // Reads the private field named "core" by reflection, so renaming that field breaks these
        // tests at run time rather than at compile time.
        return ReflectionHelpers.getField(player, "core");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void playMedia(int durationMs) {
        // The second MediaInfo argument is a zero preparation delay, so preparation completes on
        // the next idle.
        register(PATH, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        new PMediaView(activity).initPlayer(player);
        player.prepare(PATH, "电影");
        idle();
    }

    @Test
    public void mediaOverlayLoadsThenShowsTitleAndDurationAndPlays() {
        // 125000 ms is 125 s, which the overlay shows as "02:05" and uses as the seek bar maximum
        // of 125, so the bar counts whole seconds.
        register(PATH, new ShadowMediaPlayer.MediaInfo(125000, 0));
        new PMediaView(activity).initPlayer(player);
        player.prepare(PATH, "电影");
        // Before the looper runs, the overlay shows a loading view tagged with CLoadingView's
        // class name. Idling removes it once preparation completes.
        assertNotNull(player.findViewWithTag(CLoadingView.class.getName()));

        idle();
        assertNull(player.findViewWithTag(CLoadingView.class.getName()));
        assertEquals("电影", text(R.id.panelTitle));
        assertEquals("02:05", text(R.id.panelEndTime));
        assertEquals(125, ((SeekBar) activity.findViewById(R.id.panelSeek)).getMax());
        assertTrue(player.isPlaying());
        // The middle play button is hidden while media plays and reappears on pause, as the next
        // test checks.
        assertEquals(View.GONE, visibility(R.id.panelMidPlay));
    }

    @Test
    public void panelHidesOnFifthProgressTickAndTapShowsIt() throws InterruptedException {
        playMedia(125000);
        // Stop the core's own timer so that only the ticks below count.
        core().getCurrentStop();
        // Sleeping and then idling gives a tick the timer may already have queued the chance to
        // run before counting starts.
        Thread.sleep(100);
        idle();
        View clickPanel = activity.findViewById(R.id.clickPanel);
        // The panel starts visible, so the first tap hides it and the second shows it again, and
        // the five ticks below count from a freshly shown panel.
        clickPanel.performClick();
        assertEquals(View.GONE, visibility(R.id.allControlPanel));
        clickPanel.performClick();

        for (int tick = 1; tick <= 5; tick++) {
            assertEquals(View.VISIBLE, visibility(R.id.allControlPanel));
            // Calls the core's progress listener directly with millisecond positions 1000 to 5000.
            // The last one, 5000, becomes "00:05" and seek progress 5.
            core().onCoreProgressListener.onListen(tick * 1000L);
            idle();
        }
        assertEquals(View.GONE, visibility(R.id.allControlPanel));
        assertEquals("00:05", text(R.id.panelStartTime));
        assertEquals(5, ((SeekBar) activity.findViewById(R.id.panelSeek)).getProgress());
        clickPanel.performClick();
        assertEquals(View.VISIBLE, visibility(R.id.allControlPanel));
    }

    @Test
    public void playButtonPausesAndResumesAndSeekBarDragSeeks() {
        playMedia(125000);
        // The bottom play button toggles playback, and pausing shows the middle play button.
        activity.findViewById(R.id.panelBottomPlay).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.panelMidPlay));

        SeekBar seek = activity.findViewById(R.id.panelSeek);
        // Progress is in seconds and fromUser is true, so 90 becomes a seek to 90000 ms. The seek
        // completes on the idle that follows.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 90, true);
        idle();
        assertEquals(90000, player.getCurrentPositionMS());

        // The middle button resumes playback and hides itself again.
        activity.findViewById(R.id.panelMidPlay).performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, visibility(R.id.panelMidPlay));
    }

    @Test
    public void fullScreenButtonAndBack() {
        playMedia(125000);
        View fullScreen = activity.findViewById(R.id.panelFullScreen);
        // Entering full screen requests landscape and sets FLAG_FULLSCREEN on the window. A second
        // click restores portrait and clears the flag.
        fullScreen.performClick();
        assertEquals(PlayerViewState.SCREEN_FULL, player.getScreenType());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        fullScreen.performClick();
        assertEquals(PlayerViewState.SCREEN_DEFAULT, player.getScreenType());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        fullScreen.performClick();
        View back = activity.findViewById(R.id.panelBack);
        // In full screen, back only returns to the default screen. A second back, now in the
        // default screen, finishes the activity.
        back.performClick();
        assertEquals(PlayerViewState.SCREEN_DEFAULT, player.getScreenType());
        assertFalse(activity.isFinishing());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scaleButtonWalksTheRatiosAndResizesTheSurface() {
        // The create listener is set before the player is built again, so any MediaPlayer created
        // afterwards reports 300x200 and the recommended ratio becomes 300 / 200 = 1.5.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 300);
            ReflectionHelpers.setField(shadow, "videoHeight", 200);
        });
        player = new CVPlayer(activity);
        activity.setContentView(player);
        playMedia(125000);
        TextView scale = activity.findViewById(R.id.panelScale);
        String[] labels = {"16:9", "4:3", "1:1", "拉伸全屏", "推荐比例"};
        // Each click advances to the next label. Ratio 0 marks the stretch mode, where the surface
        // fills the player, and the last entry is the video's own 1.5.
        float[] ratios = {16f / 9, 4f / 3, 1f, 0, 1.5f};
        for (int i = 0; i < labels.length; i++) {
            scale.performClick();
            assertEquals(labels[i], scale.getText().toString());
            // The surface is the player's first child, and its layout params carry the size chosen
            // for the current ratio.
            ViewGroup.LayoutParams params = player.getChildAt(0).getLayoutParams();
            if (ratios[i] == 0) {
                assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
                assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
            } else {
                // A negative size (MATCH_PARENT or WRAP_CONTENT) stands for the player's own
                // dimension, and the 0.02 tolerance absorbs rounding to whole pixels.
                float width = params.width < 0 ? player.getWidth() : params.width;
                float height = params.height < 0 ? player.getHeight() : params.height;
                assertEquals(ratios[i], width / height, 0.02f);
            }
        }
    }

    @Test
    public void liveOverlayShowsLoadingForBufferingAndCountsPlayedSeconds() throws InterruptedException {
        // A live stream: no duration, and it plays on (the shadow completes a media with no event ahead).
        ShadowMediaPlayer.MediaInfo live = new ShadowMediaPlayer.MediaInfo(-1, 0);
        // An info event an hour ahead keeps the shadow from reaching completion, so the stream
        // keeps playing for the whole test.
        live.scheduleInfoAtOffset(3_600_000, MediaPlayer.MEDIA_INFO_UNKNOWN, 0);
        register(PATH, live);
        new PLiveView(activity).initPlayer(player);
        player.prepare(PATH, "直播");
        // The live overlay tags its loading view with the plain string "LoadingView", not a class
        // name as the media overlay does.
        assertNotNull(player.findViewWithTag("LoadingView"));
        idle();
        assertNull(player.findViewWithTag("LoadingView"));
        // A buffering percentage below 100 shows the loading view again, and 100 removes it.
        core().onCoreBufferingUpdateListener.onListen(50);
        assertNotNull(player.findViewWithTag("LoadingView"));
        core().onCoreBufferingUpdateListener.onListen(100);
        assertNull(player.findViewWithTag("LoadingView"));

        // The live start time counts real played seconds on a timer, so the loop polls every 100
        // ms for up to 5 s until "00:02" appears.
        for (int i = 0; i < 50 && !text(R.id.panelStartTime).equals("00:02"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("00:02", text(R.id.panelStartTime));
    }

    @Test
    public void tvOverlayHidesBottomRowAndBackKeyFinishes() {
        new PTVView(activity).initPlayer(player);
        idle();
        // The TV overlay hides the bottom control row once the looper has run.
        assertEquals(View.GONE, visibility(R.id.CPanelBottomLayout));
        // The player must accept focus, as a remote control needs, and a back key-down dispatched
        // to it then finishes the activity.
        assertTrue(player.requestFocus());
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPrepareSetsBothStatesToErrorAndRemovesLoading() {
        new PMediaView(activity).initPlayer(player);
        // The path is not registered, so preparation fails without any idle, both states become
        // ERROR, and the loading view is gone.
        player.prepare("https://example.com/unknown.mp4", "");
        assertEquals(PlayerPrePareState.ERROR, core().playerPrePareState);
        assertEquals(PlayerState.ERROR, core().mPlayerState);
        assertNull(player.findViewWithTag(CLoadingView.class.getName()));

        // A source that fails while playing: MediaPlayer reports completion after the error.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(125000, 0);
        // An error 1000 ms into playback. Preparation still succeeds, and advancing the clock 2 s
        // passes the error.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        register(PATH, info);
        player.prepare(PATH, "");
        idle();
        assertEquals(PlayerPrePareState.PREPARED, core().playerPrePareState);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The states stay ERROR even after the completion that follows the error.
        assertEquals(PlayerPrePareState.ERROR, core().playerPrePareState);
        assertEquals(PlayerState.ERROR, core().mPlayerState);
    }

    @Test
    public void loadingViewStopsAndThumbViewShowsBitmapOrPlaceholder() {
        CLoadingView loading = new CLoadingView(activity);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loadingView).getVisibility());
        // stopLoading hides both the layout and the spinning view, which start visible.
        loading.stopLoading();
        assertEquals(View.GONE, loading.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.GONE, loading.findViewById(R.id.loadingView).getVisibility());

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // With a bitmap, the thumb view shows exactly that bitmap instance. Without one, it still
        // sets some drawable.
        assertSame(bitmap, ((BitmapDrawable) new CThumbView(activity, bitmap).getDefaultThumbView().getDrawable()).getBitmap());
        assertNotNull(new CThumbView(activity).getDefaultThumbView().getDrawable());
    }
}
