/*
 * Holds each GUI's shared state object and its auto-hide logic. resetHideTimer posts hideRunnable
 * on the main-thread handler, and touches, the seek bar and the volume button restart or cancel
 * it. The player fills state through the PlayerListener callbacks: position, duration, qualities,
 * ad positions and stats. Subclasses supply the layout, the sandbox view that holds the controls,
 * and whether auto-hide applies. setGuiEventListener must run before the seek bar can move
 * playback, because every controller call is null-checked and skipped otherwise.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.altevel.common_plugin.polsatsport.polsatplayer.PreplayPlayer;

import java.util.ArrayList;
import java.util.List;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidata.PlaybackStats;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.sources.Ad;
import pl.prinodex.flexigui.PlaybackController;
import pl.prinodex.flexigui.PlayerListener;
import pl.prinodex.flexigui.utils.SourceListener;
import pl.prinodex.flexigui.views.SeekInfoView;

/**
 * Base of every player GUI: inflates the layout getId() names into itself, receives the player's
 * events (PlayerListener), passes playback commands to the PlaybackController, tells the fragment
 * through the SourceListener when playback runs or stalls, and hides the controls on a timer.
 */
public abstract class AbstractPlayerGui extends FrameLayout implements PlayerListener {

    /**
     * The controls hide after four seconds without a touch.
     */
    public static final long HIDE_DELAY_MS = 4000;

    /**
     * Never null after construction, because the constructor substitutes a fresh state for null.
     */
    public PlayerGuiState state;
    public PlaybackController guiListener;
    /**
     * Used by requestPlay and by the full-screen exits in subclasses; null until setFlexiObject
     * runs.
     */
    public PreplayPlayer flexiObject;
    public SourceListener sourceListener;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while the seek bar thumb is held; hideRunnable does not hide the controls then.
     */
    public boolean seeking;
    public boolean touchResetsHideTimer;
    public SeekInfoView seekInfoView;
    /**
     * The volume saved at the last mute. -1 means none has been saved yet, so unmuting falls back
     * to half the maximum.
     */
    public int volumeBeforeMute = -1;

    /** Hides the controls, unless an option panel is open or the seek bar is held. */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (canAutoHide() && !seeking && state.shownPanel == null) {
                showControls(false);
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // The progress when the drag began, used as the reference for the seek delta the bubble
        // shows.
        int startPercent;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
            startPercent = seekBar.getProgress();
            // The controls stay up for the whole drag; onStopTrackingTouch starts the timer again.
            cancelHideTimer();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress changes made by code do not open the bubble.
            if (fromUser) {
                showSeekInfo(progress, startPercent);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            removeSeekInfo();
            // the controller seeks to this percent of the total
            if (guiListener != null) {
                guiListener.setPlaybackRate(seekBar.getProgress());
            }
            resetHideTimer();
        }
    };

    /** Mutes the media volume, or brings back the volume it had before. */
    public View.OnClickListener volumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (current > 0) {
                volumeBeforeMute = current;
                // Flags 0 change the volume without showing the system volume panel.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                // E.g. a maximum of 15 gives 7, and a maximum of 1 gives 0, which is raised to 1,
                // so unmuting never leaves the stream at 0.
                int restored = volumeBeforeMute > 0 ? volumeBeforeMute : Math.max(1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, restored, 0);
            }
            PlayerUtils.updateVolumeIcon(getVolumeButton(), getContext());
            resetHideTimer();
        }
    };

    public AbstractPlayerGui(Context context, PlayerGuiState initialState, SourceListener sourceListener) {
        super(context);
        // The state is set before inflating, so a subclass can read it as soon as its own
        // constructor runs.
        this.state = initialState != null ? initialState : new PlayerGuiState();
        this.sourceListener = sourceListener;
        // This runs inside the constructor chain before subclass fields are set, so getId() must
        // return a constant. Subclasses bind their views afterwards.
        LayoutInflater.from(context).inflate(getId(), this, true);
    }

    /** The layout of this GUI. */
    @Override
    public abstract int getId();

    public abstract int getBottomHeight();

    /** The view that holds the controls; hiding it hides them. */
    public abstract RelativeLayout getSandBox();

    public abstract SeekBar getSeekBar();

    public abstract ImageButton getVolumeButton();

    public abstract boolean canAutoHide();

    public void setControlsVisible(boolean visible) {
    }

    public void onSandboxDismissed() {
    }

    public void applyState(PlayerGuiState state) {
        this.state = state;
    }

    public PlayerGuiState getState() {
        return state;
    }

    public boolean isControlsVisible() {
        RelativeLayout sandBox = getSandBox();
        // A GUI without a sandbox counts as always showing its controls.
        return sandBox == null || sandBox.getVisibility() == VISIBLE;
    }

    /** Shows or hides the controls; the fragment keeps the modules (subtitles) above the bar. */
    public void showControls(boolean show) {
        RelativeLayout sandBox = getSandBox();
        if (sandBox != null) {
            sandBox.setVisibility(show ? VISIBLE : GONE);
        }
        // The subclass hook runs first, then the dismiss hook (only on hide), then the fragment is
        // told through onFullscreenChanged with the same flag.
        setControlsVisible(show);
        if (!show) {
            onSandboxDismissed();
        }
        if (sourceListener != null) {
            sourceListener.onFullscreenChanged(show);
        }
    }

    /** A tap on the surface: shows the controls and restarts the hide timer. */
    public void showAndResetHideTimer() {
        showControls(true);
        resetHideTimer();
    }

    /** A tap on the empty part of the controls hides them at once. */
    public View.OnClickListener getSandboxClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GUIs that cannot auto-hide ignore the tap, so their controls stay visible.
                if (canAutoHide()) {
                    cancelHideTimer();
                    showControls(false);
                }
            }
        };
    }

    public void cancelHideTimer() {
        handler.removeCallbacks(hideRunnable);
    }

    public void resetHideTimer() {
        // Cancelling first keeps at most one hide pending; when auto-hide is off, this method only
        // cancels.
        cancelHideTimer();
        if (canAutoHide()) {
            handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
        }
    }

    /** From now on any touch on the GUI restarts the hide timer; the timer starts now. */
    public void attachSandboxTouch() {
        touchResetsHideTimer = true;
        resetHideTimer();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN restarts the timer, so a drag counts once. Returning false lets the
        // children still receive every event.
        if (touchResetsHideTimer && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            resetHideTimer();
        }
        return false;
    }

    /** Full-size GUI: system bars hidden until swiped in. */
    public void applyImmersiveMode() {
        // In sticky immersive mode the bars reappear on a swipe and then hide again by themselves.
        setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_FULLSCREEN
                | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Mini GUI: system bars stay, with a stable layout. */
    public void applyStickyFullscreen() {
        setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Stops the timers and the seek bubble; safe to call more than once. */
    public void releaseContainer() {
        cancelHideTimer();
        // Clearing seeking means that a GUI released mid-drag does not block a later hide.
        seeking = false;
        removeSeekInfo();
    }

    /** Lets the player play (after loading or the replay screen). */
    public void requestPlay() {
        // Does nothing until setFlexiObject has run and the player has an instance.
        if (flexiObject != null && flexiObject.getPlayerInstance() != null) {
            flexiObject.getPlayerInstance().resume();
        }
    }

    public void setFlexiObject(PreplayPlayer flexiObject) {
        this.flexiObject = flexiObject;
    }

    /** A settings entry from a module (e.g. subtitles). */
    public void addListener(PlayerControls.SettingItem settingItem) {
        // Entries are keyed by title: adding a second Subtitles entry drops the first one and
        // appends the new one at the end.
        state.settingItems.removeIf(item -> item.title.equals(settingItem.title));
        state.settingItems.add(settingItem);
    }

    public List<Quality> getAvailableQualities() {
        return state.availableQualities;
    }

    public Quality getSelectedQuality() {
        return state.selectedQuality;
    }

    public void setSelectedQuality(Quality quality) {
        state.selectedQuality = quality;
    }

    public void showSeekInfo(int percent, int fromPercent) {
        RelativeLayout sandBox = getSandBox();
        if (sandBox == null) {
            return;
        }
        // The bubble is created once and reused. It is added to the sandbox only when detached,
        // since removeSeekInfo detaches it after each drag.
        if (seekInfoView == null) {
            seekInfoView = new SeekInfoView(getContext());
        }
        if (seekInfoView.getParent() == null) {
            sandBox.addView(seekInfoView);
        }
        seekInfoView.setInfo(PlayerUtils.formatPercentTime(percent, state.position),
                PlayerUtils.formatSeekDelta(percent, fromPercent, state.position));
        // The cast holds because the bubble's parent is the RelativeLayout sandbox.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekInfoView.getLayoutParams();
        // E.g. if PlayerUtils.percentToPixelWidth returns 300 and the bubble is 120 px wide, the
        // left margin is 240; a result of 40 gives -20, which is clamped to 0. The width is 0
        // before the first layout, so at first the margin is that pixel value itself.
        int width = seekInfoView.getWidth();
        // centred over the thumb, kept inside the screen
        params.leftMargin = Math.max(0, PlayerUtils.percentToPixelWidth(percent, width) - width / 2);
        // Lifts the bubble above the bottom bar.
        params.bottomMargin = getBottomHeight();
        seekInfoView.setLayoutParams(params);
    }

    public void removeSeekInfo() {
        // The view itself is kept for the next drag.
        if (seekInfoView != null && seekInfoView.getParent() != null) {
            ((RelativeLayout) seekInfoView.getParent()).removeView(seekInfoView);
        }
    }

    // PlayerListener

    @Override
    public void onSourceLoaded(Ad source) {
        if (sourceListener != null) {
            sourceListener.onSourceSelected(source);
        }
    }

    /** Playback runs (first frame, buffering over). */
    @Override
    public void onPlay() {
        if (sourceListener != null) {
            sourceListener.onStart();
        }
    }

    /** Playback stalls (starting, buffering). */
    @Override
    public void onPause() {
        if (sourceListener != null) {
            sourceListener.onStop();
        }
    }

    @Override
    public void onSeek(long newPosition) {
    }

    /** The controller reports the total duration first. */
    @Override
    public void onProgress(long currentPosition, long duration) {
        state.position = currentPosition;
        // advertTotal is true whenever the controller has an ad source, and AdvertBottomGui shows
        // the time left only then.
        state.advertTotal = guiListener != null && guiListener.getSource() != null;
        state.duration = duration;
        // LiveTimeline.liveEdge is static, so the last GUI to receive progress sets it for all of
        // them.
        LiveTimeline.liveEdge = currentPosition;
    }

    @Override
    public void onQualitiesAvailable(List<Quality> qualities, Quality selected) {
        state.availableQualities = qualities;
        state.selectedQuality = selected;
    }

    @Override
    public void onBuffer(long percent, long duration) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onQualitiesUpdated(List<Quality> qualities, Quality selected) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void setAdPositions(List<Integer> adPositions) {
        state.adPositions = adPositions;
    }

    @Override
    public void setBitrate(int bitrate) {
    }

    @Override
    public void setGuiEventListener(PlaybackController guiEventListener) {
        // Until this runs, seeking and the advert click see a null controller and do nothing.
        this.guiListener = guiEventListener;
    }

    @Override
    public void setVideoInfo(PlaybackStats videoInfo) {
        state.videoInfo = videoInfo;
    }
}
