/*
 * Adapts a SimpleExoPlayer to the Player2 engine interface. The *Engine methods and the surface,
 * position and quality queries drive the engine, while the plain control calls are forwarded to an
 * attached ExtendedPlayer. Either reference may be null, and most methods check it first and then
 * return zero, false or an empty result, or do nothing. DRM callbacks reach the player as posted
 * events, or wait in pendingEvent while none is attached. pauseEngine, playEngine and seek keep
 * pausedElapsed in step with SystemClock.elapsedRealtime, and getCurrentPosition adds it to
 * cachedPosition for active streams.
 */
package pl.prinodex.dashplayer;

import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import pl.prinodex.commonutils.Logger;
import pl.prinodex.dashplayer.StatsUtils.BandwidthListener;
import pl.prinodex.dashplayer.Utils.DashUtils;
import pl.prinodex.dashplayer.Utils.QualityFormatter;
import pl.prinodex.flexidata.drmcallbacks.DrmCallback;
import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.events.QualityPair;
import pl.prinodex.flexidata.events.Result;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexiplayercore.player.ExtendedPlayer;
import pl.prinodex.flexiplayercore.player.PlayerEvent;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexistats.StatsManager;

public final class DashPlayer implements Player2, Player2.PlayerEngine {

    /**
     * Shared by every instance; the constructor makes it the process-wide default CookieHandler,
     * so cookies from HTTP requests made through java.net URL connections are kept here.
     */
    public static final CookieManager cookieManager = new CookieManager();

    static {
        // Keeps only cookies set by the host they came from, rejecting third-party ones.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * This field is static, so each attachPlayer call replaces the meter for every instance.
     */
    public static DefaultBandwidthMeter bandwidthMeter;
    public boolean live;
    /**
     * Null until attachPlayer and after releaseEngine(true); the delegating methods become no-ops
     * while it is null.
     */
    public ExtendedPlayer player;
    /**
     * Every use below is guarded by a null check, so while it is null engine-side calls are
     * skipped or return zero or an empty Quality.
     */
    public SimpleExoPlayer exoPlayer;
    public DrmProvider drmProvider;
    // -1 means the position has not been read from the engine yet
    public long cachedPosition = -1L;
    /**
     * pauseEngine adds the pause start time and playEngine subtracts the resume time, leaving minus the
     * paused span. For example, pausing at 10 000 ms and resuming at 13 000 ms gives -3 000.
     */
    public long pausedElapsed = 0L;
    /**
     * Last DRM Result reported while no player was attached; each such callback overwrites it.
     */
    public Result pendingEvent;

    /**
     * Installed on the DrmProvider by the constructor; both callbacks wrap their arguments in a
     * Result and post it with a BEGIN_DRM event when a player is attached.
     */
    public DrmCallback drmListener = new DrmCallback() {
        @Override
        public void onKeyLoaded(String keyRequestData, String request) {
            {
                if (player != null) {
                    player.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.BEGIN_DRM, DashPlayer.this),
                            new Result(keyRequestData, request));

                } else {
                    pendingEvent = new Result(keyRequestData, request);

                }
            }
        }

        @Override
        public void onDrmError(Result.Status auth, Exception e) {

            if (player != null) {
                player.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.BEGIN_DRM, DashPlayer.this),
                        new Result(auth, e));

            } else {

                pendingEvent = new Result(auth, e);

            }
        }
    };

    public DashUtils config;

    /**
     * Overrides nothing, so every callback falls back to the interface's default no-op.
     */
    public Player.EventListener exoEventListener = new Player.EventListener() {
    };

    /**
     * Each callback has an empty body, so video format, decoder and frame-drop reports are
     * ignored.
     */
    public VideoRendererEventListener videoListener = new VideoRendererEventListener() {
        @Override
        public void onVideoInputFormatChanged(Format format) {
        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        }

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {
        }

        @Override
        public void onVideoEnabled(DecoderCounters counters) {
        }

        @Override
        public void onVideoDisabled(DecoderCounters counters) {
        }
    };

    /**
     * Leaves player and exoPlayer null; attachPlayer must supply the player before the delegating
     * methods act.
     */
    public DashPlayer(DrmProvider drmProvider, DashUtils config, boolean isLive) {
        this.drmProvider = drmProvider;
        this.config = config;

        // A null provider is accepted, and then no DRM callback is registered.
        if (drmProvider != null) {
            this.drmProvider.setCallback(drmListener);
        }

        Logger.log(DashPlayer.class, "Creating Dash player");

        // Identity check so repeated construction does not reinstall the same handler; setDefault
        // replaces the handler for the whole process.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        this.live = isLive;
    }

    @Override
    public void initialize() {
        // Always throws NullPointerException, so callers such as reload() must expect it.
        throw new NullPointerException();
    }

    @Override
    public void playEngine() {

        if (this.exoPlayer != null) {

            // closes the pause interval opened in pauseEngine(); only an open one is positive, so a playEngine
            // while playing leaves the closed one as it is
            if (this.pausedElapsed > 0)
                this.pausedElapsed -= SystemClock.elapsedRealtime();

            this.exoPlayer.setPlayWhenReady(true);

            // The engine is already playing here, so a missing player only skips the STARTED state
            // update.
            if (this.hasNoPlayer()) {
                return;
            }
            this.player.setState(PlaybackState.STARTED);
        }
    }

    @Override
    public boolean isInitialized() {
        if (hasNoPlayer()) {
            return false;
        }
        return this.player.isInitialized();
    }

    @Override
    public void setSurface(SurfaceView surface) {

        if (exoPlayer != null) {

            if (surface != null) {
                // The surface is attached only while the player reports playing; a surface whose
                // holder is not yet valid detaches video instead.
                if (!this.hasNoPlayer() && this.player.isPlaying(false)) {
                    this.exoPlayer.setVideoSurfaceView(!surface.getHolder().getSurface().isValid() ? null : surface);
                }

            } else if (this.getState() != PlaybackState.END) {
                this.exoPlayer.setVideoSurfaceView(null);
            }
        }
    }

    @Override
    public void attachPlayer(ExtendedPlayer player) {

        this.player = player;

        if (this.player != null) {
            // Replaces the static meter with one built from the player's context.
            DashPlayer.bandwidthMeter = new DefaultBandwidthMeter.Builder(this.player.getContext()).build();
            // Samples are delivered on the player's handler to a new BandwidthListener with no
            // BitrateListener set, so it only logs and records them.
            DashPlayer.bandwidthMeter.addEventListener(this.player.getPlayerHandler(), new BandwidthListener());
            // The new meter's bitrate estimate goes to StatsManager on every attach.
            StatsManager.getInstance().setIgnoredLong(bandwidthMeter.getBitrateEstimate());

        } else {
            DashPlayer.bandwidthMeter = new DefaultBandwidthMeter.Builder(null).build();

        }
    }

    @Override
    public void playAgain() {
        // Runs playEngine, so it closes an open pause interval and sets STARTED.
        this.playEngine();
    }

    @Override
    public Quality getQuality() {
        if (this.exoPlayer != null) {
            Format selectedTrackFormat = exoPlayer.getVideoFormat();
            if (selectedTrackFormat != null) {
                // 1 = video height label
                return new Quality(QualityFormatter.formatQuality(selectedTrackFormat, 1));
            }
        }
        // Empty label when there is no engine or no video format selected yet.
        return new Quality("");
    }

    public final boolean hasNoPlayer() {
        return player == null;
    }

    @Override
    public void replay() {
        if (this.hasNoPlayer()) {
            return;
        }
        this.player.replay();
    }

    @Override
    public boolean isActive() {
        if (this.hasNoPlayer()) {
            return false;
        }
        return this.player.isActive();
    }

    @Override
    public void initialize(boolean isLive) {
        if (this.hasNoPlayer()) {
            return;
        }
        this.player.initialize(isLive);
    }

    @Override
    public void pauseEngine() {
        if (this.exoPlayer != null) {
            // Only the first pause records its start time; repeated pauseEngine calls while PAUSED keep
            // the original start.
            if (this.getState() != PlaybackState.PAUSED) {
                // getState is null without a player, which counts as not PAUSED, so the start time
                // is added then too.
                this.pausedElapsed += SystemClock.elapsedRealtime();
            }
            // Pauses the engine even when the player is missing; only the PAUSED state update
            // needs the player.
            this.exoPlayer.setPlayWhenReady(false);
            if (this.hasNoPlayer()) {
                return;
            }
            this.player.setState(PlaybackState.PAUSED);
        }
    }

    @Override
    public long getCurrentTime() {
        if (this.hasNoPlayer()) {
            return 0;
        }
        return this.player.getCurrentTime();
    }

    @Override
    public long getCurrentPosition() {
        if (this.hasNoPlayer()) {
            return 0;
        }

        // Zero unless an engine exists and the player reports playing.
        if (this.exoPlayer == null || !this.player.isPlaying(true)) {
            return 0;
        }

        if (!this.isActive()) {
            // Inactive streams report the engine's position directly.
            return this.exoPlayer.getCurrentPosition();
        }

        // active stream: cached position shifted by the time spent paused
        if (this.cachedPosition == -1L) {
            // The first read after a reset takes the duration as the base, and later reads reuse
            // it until seekTo changes it; for example, a 60 000 ms duration and a closed 3 000 ms
            // pause give 57 000.
            this.cachedPosition = this.exoPlayer.getDuration();
        }
        return this.cachedPosition + this.pausedElapsed;
    }

    @Override
    public void releaseEngine(boolean release) {
        // Releases the engine even without a player; the END state, and with release set the
        // player's disposal and detachment, need an attached player.
        if (this.exoPlayer != null) {
            this.exoPlayer.release();

            if (this.hasNoPlayer()) {
                return;
            }
            this.player.setState(PlaybackState.END);
            if (release) {
                this.player.dispose();
                this.player = null;
            }
        }
    }

    @Override
    public void resetEngine() {
    }

    @Override
    public long getBufferedPosition() {
        if (this.exoPlayer != null && !this.hasNoPlayer() && this.player.isPlaying(true)) {
            return this.exoPlayer.getBufferedPosition();
        }
        return 0;
    }

    @Override
    public void restart() {
        if (this.hasNoPlayer()) {
            return;
        }
        this.player.restart();
    }

    @Override
    public long getDuration() {
        if (this.hasNoPlayer()) {
            return 0;
        }
        if (this.exoPlayer != null && this.player.isPlaying(true)) {
            return this.exoPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void seekTo(long value) {
        if (this.hasNoPlayer()) {
            return;
        }

        // unset time or end-of-source marker
        if (value == C.TIME_UNSET || value == Long.MIN_VALUE) {
            // Active streams clear the cache so the next getCurrentPosition re-reads the duration;
            // others restart from 0.
            this.cachedPosition = this.isActive() ? -1L : 0L;
            if (this.exoPlayer != null)
                this.exoPlayer.seekTo(value);
            return;
        }

        // Ordinary targets are cached and applied only while the player reports playing; otherwise
        // the seek is dropped.
        if (this.exoPlayer != null && this.player.isPlaying(true)) {
            this.cachedPosition = value;
            this.exoPlayer.seekTo(value);
        }
    }

    @Override
    public PlaybackState getState() {
        // Null without a player; callers compare with != so null counts as neither PAUSED nor END.
        if (player != null) {
            return player.getState();
        }
        return null;
    }

    @Override
    public void reset() {
        if (this.exoPlayer != null) {
            if (!this.hasNoPlayer())
                this.player.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.STOP, this));

            this.exoPlayer.stop();
            if (this.hasNoPlayer()) {
                return;
            }
            this.player.setState(PlaybackState.STOPPED);
        }
    }

    @Override
    public void pause() {
        if (this.hasNoPlayer()) {
            return;
        }
        // pause, play, restart, release and setVideoSurface go to the player rather than the
        // engine, and do nothing without one.
        this.player.pause();
    }

    @Override
    public void setVideoSurface(SurfaceView surfaceView) {
        if (this.hasNoPlayer()) {
            return;
        }
        this.player.setVideoSurface(surfaceView);
    }

    @Override
    public void reload() {
        if (this.exoPlayer != null) {
            // Stops and releases the engine, marks the player IDLE, then calls the no-argument
            // initialize.
            this.exoPlayer.stop();
            this.exoPlayer.release();
        }
        if (!this.hasNoPlayer()) {
            this.player.setState(PlaybackState.IDLE);
        }
        this.initialize();
    }

    @Override
    public boolean hasEngine() {
        return false;
    }

    @Override
    public void play() {
        if (this.hasNoPlayer()) {
            return;
        }
        this.player.play();
    }

    @Override
    public void seek(long value, boolean force, boolean relative) {
        if (this.hasNoPlayer()) {
            return;
        }

        // Discards any pause offset; if still paused, a new interval starts now, so a later
        // playEngine counts the pause from the seek, e.g. seeking at 20 000 ms while paused and
        // resuming at 22 000 leaves -2 000.
        this.pausedElapsed = 0L;
        if (this.getState() == PlaybackState.PAUSED) {
            this.pausedElapsed += SystemClock.elapsedRealtime();
        }
        this.player.seek(value, force, relative);

        // Only absolute seeks announce a SEEK event.
        if (!relative)
            this.player.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.SEEK, this));
    }

    @Override
    public void release(boolean dispose) {
        if (this.hasNoPlayer()) {
            return;
        }
        this.player.release(dispose);
    }

    @Override
    public boolean setQuality(Quality quality) {
        if (this.hasNoPlayer()) {
            return false;
        }
        // The change is only requested through the posted CHANGE_QUALITY event; the method returns
        // false in both branches.
        this.player.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.CHANGE_QUALITY, this), new QualityPair(quality));
        return false;
    }

    @Override
    public void suspend() {

    }
}
