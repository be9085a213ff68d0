/*
 * Hosts the video for an overlay: a black FrameLayout whose first child is a SurfaceView, handed
 * to an HHMediaPlayer once its surface exists, with any View overlay stacked above it. Core
 * callbacks become writes to the core's public state fields and are then forwarded to the single
 * ControlViewInterface, if one is set. The overlay drives playback back through prepare, start,
 * pause and seekTo, plus the volume, brightness, full-screen and scale methods, and gets the first
 * chance at key presses. A prepared source starts playing by itself.
 */
package com.renbezo.hhplayer.common;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.example.hhplayer.R;
import com.renbezo.hhplayer.common.base.listener.ControlViewInterface;
import com.renbezo.hhplayer.common.base.player.HHMediaPlayer;
import com.renbezo.hhplayer.common.bean.Type.PlayerPrePareState;
import com.renbezo.hhplayer.common.bean.Type.PlayerState;
import com.renbezo.hhplayer.common.bean.Type.PlayerViewState;
import com.renbezo.hhplayer.common.util.VLogUtil;

/**
 * The player the overlays drive: an HHMediaPlayer drawing on a SurfaceView, with one
 * ControlViewInterface that gets the core's events.
 */
public class CVPlayer extends FrameLayout {
    private final FragmentActivity mActivity;
    /**
     * Besides calling it, this class writes the core's public fields playerPrePareState,
     * mPlayerState, isLive and volume itself.
     */
    private final HHMediaPlayer core;
    private final SurfaceView mSurfaceView;
    /**
     * The one receiver of core events. It is null until setCvInterface, and every forward checks
     * for null, so the player runs without an overlay.
     */
    private ControlViewInterface cv;
    private String mTitle;
    /**
     * Records only which of fullScreen and exitFullScreen ran last; it does not read the actual
     * orientation.
     */
    private int mScreenType = PlayerViewState.SCREEN_DEFAULT;

    public CVPlayer(@NonNull FragmentActivity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        mActivity = activity;
        core = new HHMediaPlayer();
        core.setContext(activity);
        mSurfaceView = new SurfaceView(activity);
        // The core can draw only once the surface exists, so it receives the holder in
        // surfaceCreated; size changes and destruction are not passed on.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                core.initView(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

            }
        });
        // Added first, so an overlay added later by setCvInterface stacks above the video.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        initListener();
        // Key events go to the focused view, so without focus neither onKeyDown nor the overlay's
        // receiveKeyDown would run.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void initListener() {
        // Both state fields and the live flag are set before the overlay is told, then start runs
        // at once, so a prepared source never waits for a play request.
        core.setCorePreparedListener(mp -> {
            core.playerPrePareState = PlayerPrePareState.PREPARED;
            core.mPlayerState = PlayerState.PREPARED;
            // A live stream has no duration, so the progress timer counts the seconds played.
            core.isLive = core.getMediaDurationMS() <= 0;
            if (cv != null) {
                cv.getPrePareState(PlayerPrePareState.PREPARED);
            }
            start();
        });
        core.setCoreProgressListener(time -> {
            if (cv != null) {
                cv.changeProgress(time);
            }
        });
        core.setCoreBufferingUpdateListener(percent -> {
            if (cv != null) {
                cv.getPlayBuffer(percent);
            }
        });
        core.setCoreCompletionListener(mp -> {
            // MediaPlayer also reports completion after an unhandled error: the error state stays.
            if (core.mPlayerState == PlayerState.ERROR) {
                return;
            }
            core.mPlayerState = PlayerState.PLAY_COMPLETED;
            core.getCurrentStop();
            if (cv != null) {
                cv.getPlayState(PlayerState.PLAY_COMPLETED);
            }
        });
        core.setCoreErrorListener(this::onCoreError);
        // Info states and seek completion are registered with empty bodies and change no state.
        core.setCoreInfoListener(state -> {
        });
        core.setOnSeekCompleteListener(mp -> {
        });
    }

    /**
     * Shared by the core's error listener and by a throwing prepare. Setting mPlayerState to ERROR
     * is what the completion listener checks. The overlay hears of the error as a prepare state,
     * never as a play state.
     */
    private void onCoreError(Object error) {
        core.playerPrePareState = PlayerPrePareState.ERROR;
        core.mPlayerState = PlayerState.ERROR;
        VLogUtil.showLog(core.ETAG, String.valueOf(error));
        if (cv != null) {
            cv.getPrePareState(PlayerPrePareState.ERROR);
        }
    }

    /**
     * Keeps the overlay; one that is a View goes over the video in place of the earlier one.
     */
    public void setCvInterface(ControlViewInterface cv) {
        this.cv = cv;
        if (cv instanceof View) {
            View old = findViewById(R.id.video_view_id);
            if (old != null) {
                removeView(old);
            }
            addView((View) cv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Stores the title for getTitle and reports PREPARING before calling the core. Any exception
     * from core.prepare goes down the ERROR path instead of propagating; success continues in the
     * prepared listener.
     */
    public void prepare(String path, String title) {
        mTitle = title;
        core.resetTimer();
        core.playerPrePareState = PlayerPrePareState.PREPARING;
        if (cv != null) {
            cv.getPrePareState(PlayerPrePareState.PREPARING);
        }
        try {
            core.prepare(path);
        } catch (Exception e) {
            onCoreError(e);
        }
    }

    /**
     * Called by the prepared listener as well as by the overlay; the state is set and reported
     * after core.start returns.
     */
    public void start() {
        core.start();
        core.mPlayerState = PlayerState.PLAYING;
        core.getCurrentStart();
        if (cv != null) {
            cv.getPlayState(PlayerState.PLAYING);
        }
    }

    public void pause() {
        core.pause();
        core.mPlayerState = PlayerState.PAUSE;
        if (cv != null) {
            cv.getPlayState(PlayerState.PAUSE);
        }
    }

    /**
     * Passes straight to the core: no state field changes and the overlay is not notified here.
     */
    public void seekTo(long time) {
        core.seekTo(time);
    }

    public boolean isPlaying() {
        return core.isPlaying();
    }

    public Object getMediaPath() {
        return core.getMediaPath();
    }

    public long getMediaDurationMS() {
        return core.getMediaDurationMS();
    }

    public long getCurrentPositionMS() {
        return core.getCurrentPositionMS();
    }

    public String getTitle() {
        return mTitle;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public float getVolume() {
        // Returns the value last stored by setVolume, not one queried from the player.
        return core.volume;
    }

    /**
     * @param volume 0..1
     */
    public void setVolume(float volume) {
        core.volume = volume;
        core.setVolume(volume);
    }

    /**
     * The window's brightness, or the system setting when the window has none, as 0..100.
     */
    public int getScreenBrightness() {
        // A negative window value means the window follows the system. For example, a window value
        // of 0.5f gives 50; with none set, a system setting of 128 gives 128*100/255 = 50 in
        // integer arithmetic, and 255 is the default when the setting is absent.
        float brightness = mActivity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            int system = Settings.System.getInt(mActivity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255);
            return system * 100 / 255;
        }
        return (int) (brightness * 100);
    }

    /**
     * @param brightness 0..100
     */
    public void setScreenBrightness(int brightness) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        // For example, 75 becomes 0.75f, which overrides the system brightness for this window
        // only.
        params.screenBrightness = brightness / 100f;
        mActivity.getWindow().setAttributes(params);
    }

    public void fullScreen() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mScreenType = PlayerViewState.SCREEN_FULL;
    }

    public void exitFullScreen() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mScreenType = PlayerViewState.SCREEN_DEFAULT;
    }

    public int getScreenType() {
        return mScreenType;
    }

    /**
     * Sizes the video surface, centred, for a PlayerViewState.SCREEN_SCALE_* value: DEFAULT keeps
     * the video's own ratio, FULL fills the player.
     */
    public void changeScale(int scaleType) {
        // DEFAULT uses the video's own width/height ratio once its height is known (above 0);
        // before that, and for every other type, the ratio comes from PlayerViewState.
        float ratio = scaleType == PlayerViewState.SCREEN_SCALE_DEFAULT && core.videoHeight > 0
                ? (float) core.videoWidth / core.videoHeight
                : PlayerViewState.getScaleByScreenType(scaleType);
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        // A ratio of zero or below leaves the surface filling the player. Otherwise the side that
        // would overflow stays at the player's size and the other shrinks. For a 2000x1000 player
        // and a 4:3 video, 2000 > 1333.3, so width becomes 1333 and height stays MATCH_PARENT.
        if (ratio > 0) {
            if (getWidth() > getHeight() * ratio) {
                width = Math.round(getHeight() * ratio);
            } else {
                height = Math.round(getWidth() / ratio);
            }
        }
        mSurfaceView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
        VLogUtil.showLog(PlayerViewState.getScaleStr(scaleType));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The overlay sees each key first; only keys it does not consume reach FrameLayout's
        // default handling.
        if (cv != null && cv.receiveKeyDown(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
