/*
 * Plays DASH streams with ExoPlayer behind the Player2 engine interface. An ExtendedPlayer
 * attached through attachPlayer owns the playback state and event delivery: initialize() builds
 * the SimpleExoPlayer, track selector, bandwidth meter and DASH source from its context, URL and
 * user agent, and the listener fields turn ExoPlayer state, track, seek, error, first-frame,
 * bitrate and DRM callbacks into events posted on it. Facade calls such as play, pause, seek and
 * release pass to the delegate, while the engine calls act on exoPlayer. getCurrentPosition,
 * pauseEngine, playEngine, seek and seekTo share basePosition, lastPositionMs and timeOffset to
 * compute positions while isActive holds.
 */
package pl.prinodex.dashplayer;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

import pl.prinodex.commonutils.Logger;
import pl.prinodex.dashplayer.StatsUtils.BandwidthListener;
import pl.prinodex.dashplayer.Utils.DashUtils;
import pl.prinodex.dashplayer.Utils.QualityFormatter;
import pl.prinodex.flexidata.drmcallbacks.DrmCallback;
import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.events.QualityChange;
import pl.prinodex.flexidata.events.QualityPair;
import pl.prinodex.flexidata.events.Result;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.quality.SizedQuality;
import pl.prinodex.flexiplayercore.player.ExtendedPlayer;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexiplayercore.player.PlayerError;
import pl.prinodex.flexiplayercore.player.PlayerEvent;
import pl.prinodex.flexistats.StatsManager;

/**
 * Forwards most calls to the attached ExtendedPlayer and keeps its own position bookkeeping. Most
 * methods return early, zero or null without a delegate.
 */
public final class DashPlayerImpl implements Player2, Player2.PlayerEngine
{
    private static final String LOG_TAG = "DashPlayer";

    public DashUtils playerSettings;
    /**
     * Created by initialize; fillQualities and setQuality read its mapped track info, so neither
     * works before initialize.
     */
    public DefaultTrackSelector trackSelector;
    /**
     * Null until initialize. releaseEngine and reload release the player without clearing this
     * field, so later null checks still pass on the released instance.
     */
    public SimpleExoPlayer exoPlayer;
    /**
     * POSITION_UNSET means no base has been captured yet. getCurrentPosition then takes it from
     * exoPlayer.getDuration().
     */
    public long basePosition = POSITION_UNSET;
    /**
     * The getDuration value seen by the previous getCurrentPosition call while active; 0 means
     * none yet.
     */
    public long lastPositionMs;
    /**
     * pauseEngine adds the pause instant and playEngine subtracts the resume instant. Paused at 10000 and
     * resumed at 13000 gives -3000, the time spent paused.
     */
    public long timeOffset = 0;
    public boolean isTunneled;
    private static final long POSITION_UNSET = -1;
    /**
     * Set by setQuality. While its name is exactly "Auto", video format changes post
     * CHANGE_QUALITY, and fillQualities reports it as the current choice.
     */
    public Quality currentQuality;

    /**
     * Null until the first track change after initialize fills it; initialize resets it so a new
     * source gets a new list.
     */
    public List<Quality> qualities;
    /**
     * Null means a stream without DRM. Only a provider that also implements MediaDrmCallback gets
     * a Widevine session manager in initialize.
     */
    public DrmProvider drmCallbacks;

    /**
     * Set by attachPlayer and cleared only by releaseEngine(true).
     */
    public ExtendedPlayer delegate;
    /**
     * The latest DRM result that came while no delegate was attached; the first frame posts it.
     */
    public Result pendingEvent;
    /**
     * Reset by initialize, so FIRST_FRAME_PLAYED is posted once per prepared source.
     */
    public boolean frameRendered = false;
    public BandwidthListener bandwidthListener = new BandwidthListener();

    /**
     * Key loads and errors both post BEGIN_DRM and differ only in the Result payload. Events that
     * come while no delegate is attached are kept in pendingEvent.
     */
    public DrmCallback drmListener = new DrmCallback()
    {
        @Override
        public void onKeyLoaded(String assetUrl, String sessionId)
        {
            if (delegate != null)
            {
                delegate.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.BEGIN_DRM,
                        DashPlayerImpl.this), new Result(assetUrl, sessionId));
            } else
            {
                pendingEvent = new Result(assetUrl, sessionId);
            }
        }

        @Override
        public void onDrmError(Result.Status status, Exception e)
        {
            if (delegate != null)
            {
                delegate.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.BEGIN_DRM,
                        DashPlayerImpl.this), new Result(status, e));
            } else
            {
                pendingEvent = new Result(status, e);
            }
        }
    };

    /**
     * Runs on the control thread. The first READY ends preparation and later ones end buffering.
     */
    public Player.EventListener eventListener = new Player.EventListener()
    {
        @Override
        public void onPlaybackStateChanged(int playbackState)
        {
            if (isDelegateNull())
            {
                return;
            }
            if (playbackState == Player.STATE_READY)
            {
                // Preparation ends at the first READY because initialize sets PREPARING before
                // prepare; every later READY reports buffering done with value 100.
                if (getState() == PlaybackState.PREPARING)
                {
                    delegate.setState(PlaybackState.PREPARED);
                } else
                {
                    delegate.notifyEventWithValue(new PlayerEvent(PlayerEvent.PlayerEventType.BUFFERING, DashPlayerImpl.this), 100);
                }
            } else if (playbackState == Player.STATE_BUFFERING && getState() != PlaybackState.PREPARING)
            {
                // Buffering during preparation is not reported; afterwards its start is sent with
                // value 0 and matched by 100 on the next READY.
                delegate.notifyEventWithValue(new PlayerEvent(PlayerEvent.PlayerEventType.BUFFERING, DashPlayerImpl.this), 0);
            } else if (playbackState == Player.STATE_ENDED)
            {
                // The state is set to COMPLETED before the event, so listeners reading the state
                // see it.
                delegate.setState(PlaybackState.COMPLETED);
                delegate.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.PLAYBACK_COMPLETED, DashPlayerImpl.this));
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
        {
            // If the mapped track info is still null, fillQualities leaves qualities null and the
            // next track change tries again.
            if (qualities == null && !isDelegateNull())
            {
                fillQualities();
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason)
        {
            // Only discontinuities caused by a seek report SEEK_COMPLETED; the SEEK event itself
            // is sent by seek.
            if (reason == Player.DISCONTINUITY_REASON_SEEK && !isDelegateNull())
            {
                delegate.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.SEEK_COMPLETED, DashPlayerImpl.this));
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error)
        {
            if (isDelegateNull())
            {
                return;
            }
            delegate.setState(PlaybackState.ERROR);
            // The event carries the DASH error type from errorType, ExoPlayer's own error type as
            // the value and the exception as data.
            delegate.notifyEventWithData(new PlayerError(errorType(error), DashPlayerImpl.this), error.type, error);
        }
    };

    /**
     * Hands the player's video renderer events to videoListener and reports the first frame.
     */
    public AnalyticsListener analyticsListener = new AnalyticsListener()
    {
        @Override
        public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation evaluation)
        {
            videoListener.onVideoInputFormatChanged(format);
        }

        @Override
        public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs)
        {
            videoListener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        @Override
        public void onVideoEnabled(EventTime eventTime, DecoderCounters counters)
        {
            videoListener.onVideoEnabled(counters);
        }

        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs)
        {
            videoListener.onDroppedFrames(droppedFrames, elapsedMs);
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs)
        {
            if (isDelegateNull() || frameRendered)
            {
                return;
            }
            frameRendered = true;
            // With a DRM source and no kept result yet, drmListener posts BEGIN_DRM itself.
            if (drmCallbacks == null || pendingEvent != null)
            {
                // Without a DRM provider the payload is a Result of the StatsManager account and
                // profile ids; with a kept DRM result, that result is sent and then cleared.
                delegate.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.BEGIN_DRM, DashPlayerImpl.this), pendingEvent != null ? pendingEvent
                        : new Result(StatsManager.getInstance().getAccountId(), StatsManager.getInstance().getProfileId()));
                pendingEvent = null;
            }
            delegate.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.FIRST_FRAME_PLAYED, DashPlayerImpl.this));
        }
    };


    public VideoRendererEventListener videoListener = new VideoRendererEventListener()
    {
        /**
         * Called when the video input format has changed
         */
        @Override
        public void onVideoInputFormatChanged(Format format)
        {
            Log.d(LOG_TAG, "onVideoInputFormatChanged - format = " + format.toString());
            if (currentQuality != null && currentQuality.getName().equals("Auto"))
            {
                // The new quality is built from the player's current video format rather than the
                // format argument, and the pair reports Auto as the old value.
                Quality newQuality = new Quality(QualityFormatter.formatQuality(exoPlayer.getVideoFormat(), 1));
                if (!isDelegateNull())
                {
                    delegate.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.CHANGE_QUALITY,
                            DashPlayerImpl.this), new QualityPair(currentQuality, newQuality));
                }
            }
        }

        @Override
        public void onVideoDisabled(DecoderCounters decoderCounters)
        {

        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs)
        {
            Log.d(LOG_TAG, "onVideoDecoderInitialized - decoder name = " + decoderName);
        }

        @Override
        public void onVideoEnabled(DecoderCounters decoderCounters)
        {
            Log.d(LOG_TAG, "onVideoEnabled");
        }

        @Override
        public void onDroppedFrames(int droppedFrames, long elapsedMs)
        {
            Log.d(LOG_TAG, "onDroppedFrames - count = " + droppedFrames + " elapsed = " + elapsedMs);
        }
    };

    /**
     * No callbacks are overridden; it is registered on the media source in initialize.
     */
    public DrmSessionEventListener drmEventListener = new DrmSessionEventListener()
    {
    };

    /**
     * Shared by all instances. The constructor installs it as the process-wide default
     * CookieHandler, which HttpURLConnection-based sources such as DefaultHttpDataSource consult,
     * so it stores cookies for every such connection in the app.
     */
    public static final CookieManager cookieManager = new CookieManager();


    static
    {
        // Cookies are accepted only from the server that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public DashPlayerImpl(DrmProvider drmCallbacks, DashUtils playerSettings, boolean isTunneled)
    {
        this.drmCallbacks = drmCallbacks;
        this.playerSettings = playerSettings;

        if (drmCallbacks != null)
        {
            // Routes key loads and DRM errors to drmListener, which posts them or keeps them in
            // pendingEvent.
            drmCallbacks.setCallback(drmListener);
        }

        Logger.log(DashPlayerImpl.class, "Creating Dash player");

        if (CookieHandler.getDefault() != cookieManager)
        {
            CookieHandler.setDefault(cookieManager);
        }

        this.isTunneled = isTunneled;

        bandwidthListener.bitrateListener = new BandwidthListener.BitrateListener()
        {
            @Override
            public void onBitrateChanged(long bitrate)
            {
                if (!isDelegateNull())
                {
                    // The cast keeps the low 32 bits, so an estimate above Integer.MAX_VALUE bits
                    // per second would arrive wrapped.
                    delegate.notifyEventWithValue(new PlayerEvent(PlayerEvent.PlayerEventType.BITRATE, DashPlayerImpl.this), (int) bitrate);
                }
            }
        };
    }

    /**
     * Maps a playback failure to its DASH error type by the first known cause.
     */
    public static PlayerError.PlayerErrorType errorType(ExoPlaybackException error)
    {
        for (Throwable cause = error.getCause(); cause != null; cause = cause.getCause())
        {
            if (cause instanceof KeysExpiredException)
            {
                return PlayerError.PlayerErrorType.DASH_LICENSE_KEY_EXPIRED_ERROR;
            } else if (cause instanceof BehindLiveWindowException)
            {
                return PlayerError.PlayerErrorType.DASH_BEHIND_LIVE_WINDOW_ERROR;
            } else if (cause instanceof MediaCodecRenderer.DecoderInitializationException)
            {
                return PlayerError.PlayerErrorType.DASH_DECODER_INIT_ERROR;
            } else if (cause instanceof android.media.MediaCodec.CryptoException)
            {
                return PlayerError.PlayerErrorType.DASH_MEDIACODEC_CRYPTO_ERROR;
            }
        }
        // Reached when no cause matches; a source error whose cause chain holds
        // BehindLiveWindowException got the live-window type above, while a plain source error
        // gets DASH_SOURCE_ERROR here.
        if (error.type == ExoPlaybackException.TYPE_SOURCE)
        {
            return PlayerError.PlayerErrorType.DASH_SOURCE_ERROR;
        }
        return error.type == ExoPlaybackException.TYPE_RENDERER ? PlayerError.PlayerErrorType.DASH_RENDERER_ERROR
                : PlayerError.PlayerErrorType.DASH_UNEXPECTED_ERROR;
    }

    /**
     * Lists Auto and every track of the video renderer; each SizedQuality holds its track group
     * and track index, which setQuality selects. The list is offered as the available qualities.
     */
    public final void fillQualities()
    {
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info == null)
        {
            return;
        }
        // Only the first video renderer is listed. With two groups of three and two tracks the
        // list holds six entries, Auto at index 0.
        for (int i = 0; i < info.getRendererCount(); i++)
        {
            if (info.getRendererType(i) == C.TRACK_TYPE_VIDEO)
            {
                qualities = new ArrayList<>();
                qualities.add(new Quality("Auto"));
                TrackGroupArray groups = info.getTrackGroups(i);
                for (int g = 0; g < groups.length; g++)
                {
                    for (int t = 0; t < groups.get(g).length; t++)
                    {
                        qualities.add(new SizedQuality(QualityFormatter.formatQuality(groups.get(g).getFormat(t), 1), g, t));
                    }
                }
                // Uses delegate without a check, so callers must first make sure one is attached,
                // as onTracksChanged does.
                delegate.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.QUALITIES_AVAILABLE, DashPlayerImpl.this),
                        new QualityChange(qualities, currentQuality != null ? currentQuality : qualities.get(0), null));
                return;
            }
        }
    }

    public final boolean isDelegateNull()
    {
        return delegate == null;
    }

    @Override
    public void playEngine()
    {
        // Before initialize nothing happens, not even the state change.
        if (exoPlayer != null)
        {
            // Only a positive offset, left open by pauseEngine or by a seek while paused, is turned into
            // a paused duration; a closed one is zero or negative, so a playEngine while playing keeps it.
            if (timeOffset > 0)
            {
                timeOffset -= SystemClock.elapsedRealtime();
            }

            exoPlayer.setPlayWhenReady(true);

            if (isDelegateNull())
            {
                return;
            }

            // STARTED is set right after playback is requested, without waiting for the player to
            // become ready.
            delegate.setState(PlaybackState.STARTED);
        }
    }

    @Override
    public boolean isInitialized()
    {
        if (isDelegateNull())
        {
            return false;
        }
        return delegate.isInitialized();
    }

    @Override
    public void setSurface(SurfaceView surface)
    {
        // A surface is applied only while a delegate is playing and only if it is valid. A null
        // surface clears the output unless the state is END.
        if (exoPlayer != null)
        {
            if (surface != null && exoPlayer != null)
            {
                if (!isDelegateNull() && delegate.isPlaying(false))
                {
                    exoPlayer.setVideoSurfaceView(surface != null && surface.getHolder().getSurface().isValid() ? surface : null);
                }
            } else
            {
                if (getState() != PlaybackState.END)
                {
                    exoPlayer.setVideoSurfaceView(null);
                }
            }
        }
    }

    @Override
    public void attachPlayer(ExtendedPlayer player)
    {
        // Must happen before initialize, which returns early without a delegate. A new player
        // simply replaces the old one, with no detach step.
        delegate = player;
    }

    @Override
    public void playAgain()
    {
        playEngine();
    }

    @Override
    public Quality getQuality()
    {
        if (exoPlayer != null)
        {
            final Format trackFormat = exoPlayer.getVideoFormat();
            if (trackFormat != null)
            {
                return new Quality(QualityFormatter.formatQuality(trackFormat, 1));
            }
        }
        // An empty name means there is no player or no video format yet.
        return new Quality("");
    }

    @Override
    public void replay()
    {
        if (isDelegateNull())
        {
            return;
        }

        delegate.replay();
    }

    @Override
    public boolean isActive()
    {
        if (isDelegateNull())
        {
            return false;
        }

        return delegate.isActive();
    }

    @Override
    public void initialize(final boolean autoPlay)
    {
        if (isDelegateNull())
        {
            return;
        }

        delegate.initialize(autoPlay);
    }

    @Override
    public void resetEngine()
    {

    }

    @Override
    public void pauseEngine()
    {
        if (exoPlayer != null)
        {
            // Skipped while already paused, so repeated pauseEngine calls do not add the instant twice.
            if(getState() != PlaybackState.PAUSED)
            {
                timeOffset += SystemClock.elapsedRealtime();
            }

            exoPlayer.setPlayWhenReady(false);

            if (isDelegateNull())
            {
                return;
            }

            delegate.setState(Player2.PlaybackState.PAUSED);
        }
    }

    @Override
    public boolean hasEngine()
    {
        return false;
    }

    @Override
    public long getCurrentTime()
    {
        if (isDelegateNull())
        {
            return 0L;
        }

        return delegate.getCurrentTime();
    }

    @Override
    public long getCurrentPosition()
    {
        if (isDelegateNull())
        {
            return 0L;
        }

        // Without a player, or while the delegate does not report playing, the position is 0.
        if (exoPlayer != null && delegate.isPlaying(true))
        {
            if (isActive())
            {
                // Captured from the same exoPlayer.getDuration() value that getDuration returns while
                // playing.
                if (basePosition == POSITION_UNSET)
                {
                    basePosition = exoPlayer.getDuration();
                }

                // On the first call lastPositionMs is 0, so only the duration is recorded; later,
                // if the duration grew from 60000 to 62000, basePosition moves forward by 2000.
                if (lastPositionMs == 0L || lastPositionMs == getDuration())
                {
                    lastPositionMs = getDuration();
                } else
                {
                    basePosition += getDuration() - lastPositionMs;
                    lastPositionMs = getDuration();
                }

                // While paused, timeOffset holds a raw clock instant from pauseEngine, so it is
                // left out; otherwise the negative paused time is added, e.g. 62000 plus -3000
                // gives 59000.
                return getState() == Player2.PlaybackState.PAUSED ? basePosition : basePosition + timeOffset;
            } else
            {
                // When not active the player's own position is used and the base fields are
                // ignored.
                return exoPlayer.getCurrentPosition();
            }
        }

        return 0L;
    }

    @Override
    public void releaseEngine(boolean force)
    {
        if (exoPlayer != null)
        {
            exoPlayer.release();

            if (!isDelegateNull())
            {
                // END is set before dispose, so the delegate still receives the end state when
                // force drops it.
                delegate.setState(Player2.PlaybackState.END);

                if (force)
                {
                    delegate.dispose();
                    delegate = null;
                }
            }
        }
    }

    @Override
    public long getBufferedPosition()
    {
        if (exoPlayer != null && !isDelegateNull() && delegate.isPlaying(true))
        {
            return exoPlayer.getBufferedPosition();
        }

        return 0L;
    }

    @Override
    public long getDuration()
    {
        if (isDelegateNull())
        {
            return 0L;
        }

        if (exoPlayer != null && delegate.isPlaying(true))
        {
            return exoPlayer.getDuration();
        }

        return 0L;
    }

    @Override
    public PlaybackState getState()
    {
        if (isDelegateNull())
        {
            // Null without a delegate; null matches none of the state comparisons made elsewhere
            // in this class.
            return null;
        }

        return delegate.getState();
    }

    @Override
    public void setVideoSurface(SurfaceView surface)
    {
        if (isDelegateNull())
        {
            return;
        }

        delegate.setVideoSurface(surface);
    }

    @Override
    public void suspend()
    {

    }

    @Override
    public void restart()
    {
        if (isDelegateNull())
        {
            return;
        }

        delegate.restart();
    }

    /**
     * Runs on the control thread, whose looper becomes the player's looper. Builds the player
     * with its bandwidth meter, the DASH source for the delegate's URL and, for a Widevine
     * provider, its DRM session manager, then prepares it.
     */
    @Override
    public void initialize()
    {
        if (isDelegateNull())
        {
            return;
        }
        Context context = delegate.getContext();
        // Both are reset so a rebuilt player reports its first frame and its qualities again.
        frameRendered = false;
        qualities = null;

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        // Bandwidth samples are delivered through the delegate's player handler.
        bandwidthMeter.addEventListener(delegate.getPlayerHandler(), bandwidthListener);
        StatsManager.getInstance().setIgnoredLong(bandwidthMeter.getBitrateEstimate());
        trackSelector = new DefaultTrackSelector(context);
        // Handing over this track selector and meter lets fillQualities, setQuality and
        // bandwidthListener see this player's tracks and traffic.
        exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        // The facade reads positions and states from its event, timer and caller threads.
        exoPlayer.setThrowsWhenUsingWrongThread(false);
        exoPlayer.addListener(eventListener);
        exoPlayer.addAnalyticsListener(analyticsListener);

        // The HTTP data source reports each transfer to the meter, which drives the bitrate
        // estimate.
        DashMediaSource.Factory sourceFactory = new DashMediaSource.Factory(new DefaultHttpDataSource.Factory()
                .setUserAgent(delegate.getUserAgent()).setTransferListener(bandwidthMeter));
        // Other DRM providers still receive drmListener, but the source gets no DRM session
        // manager.
        if (drmCallbacks instanceof MediaDrmCallback)
        {
            sourceFactory.setDrmSessionManager(new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .build((MediaDrmCallback) drmCallbacks));
        }
        // The URL is read from the delegate each time the player is built, so reload picks up a
        // changed URL.
        DashMediaSource mediaSource = sourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(delegate.getUrl())));
        mediaSource.addDrmEventListener(delegate.getPlayerHandler(), drmEventListener);

        exoPlayer.setMediaSource(mediaSource);
        // INITIALIZED and then PREPARING are set before prepare, so the first READY is read as the
        // end of preparation.
        delegate.setState(PlaybackState.INITIALIZED);
        delegate.setState(PlaybackState.PREPARING);
        exoPlayer.prepare();
    }

    @Override
    public void seek(long positionMs, boolean playWhenReady, final boolean async)
    {
        if (isDelegateNull())
        {
            return;
        }

        // Any earlier paused time is discarded. If paused, a new pause interval starts now, so a
        // later playEngine subtracts only the time since the seek.
        timeOffset = 0;

        if (getState() == PlaybackState.PAUSED)
        {
            timeOffset += SystemClock.elapsedRealtime();
        }

        delegate.seek(positionMs, playWhenReady, async);

        // Async seeks send no SEEK event here.
        if (!async)
        {
            delegate.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.SEEK, DashPlayerImpl.this));
        }
    }

    @Override
    public void seekTo(long positionMs)
    {
        if (isDelegateNull())
        {
            return;
        }

        // For C.TIME_UNSET the base is recaptured later when active and set to 0 otherwise. An
        // explicit position is applied only while playing and is otherwise ignored.
        if (positionMs == C.TIME_UNSET)
        {
            basePosition = isActive() ? POSITION_UNSET : 0;
            if (exoPlayer != null)
            {
                exoPlayer.seekTo(positionMs);
            }

        } else if (exoPlayer != null && delegate.isPlaying(true))
        {
            // E.g. seekTo(30000) while playing sets the base to 30000, to which getCurrentPosition
            // then adds duration growth and timeOffset.
            basePosition = positionMs;
            exoPlayer.seekTo(positionMs);
        }
    }

    @Override
    public void release(boolean dispose)
    {
        if (isDelegateNull())
        {
            return;
        }

        delegate.release(dispose);
    }

    @Override
    public void reset()
    {
        if (exoPlayer != null)
        {
            if (!isDelegateNull())
            {
                // STOP is announced before the player stops, and STOPPED is set after.
                delegate.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.STOP, DashPlayerImpl.this));
            }

            exoPlayer.stop();

            if (!isDelegateNull())
            {
                delegate.setState(Player2.PlaybackState.STOPPED);
            }
        }
    }

    @Override
    public void pause()
    {
        if (isDelegateNull())
        {
            return;
        }

        delegate.pause();
    }

    @Override
    public void reload()
    {
        if (exoPlayer != null)
        {
            // The old player is stopped and released, then initialize builds a new one; without a
            // delegate initialize returns early and exoPlayer keeps the released instance.
            exoPlayer.stop();
            exoPlayer.release();
        }

        if (!isDelegateNull())
        {
            delegate.setState(Player2.PlaybackState.IDLE);
        }

        initialize();
    }

    @Override
    public void play()
    {
        if (isDelegateNull())
        {
            return;
        }

        delegate.play();
    }

    @Override
    public boolean setQuality(Quality quality)
    {
        Log.d(LOG_TAG, "setQuality: " + quality.getName());
        if (isDelegateNull())
        {
            Log.d(LOG_TAG, "setQuality - implIsNull - return");
            // Reports success without storing the quality when no delegate is attached.
            return true;
        }

        // Stored before the checks below, so a quality chosen before the list exists is still
        // reported by fillQualities.
        currentQuality = quality;

        if (qualities != null && exoPlayer != null)
        {
            if (quality.getName().equals("Auto"))
            {
                // Uses the first renderer index i for which exoPlayer.getRendererType(i) equals
                // C.TRACK_TYPE_VIDEO, or 0 if none does.
                int rendererIndex = 0;
                for (int i = 0; i < exoPlayer.getRendererCount(); i++)
                {
                    if (exoPlayer.getRendererType(i) == C.TRACK_TYPE_VIDEO)
                    {
                        rendererIndex = i;
                        break;
                    }
                }

                // Clearing the override returns the video renderer to adaptive selection.
                trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides(rendererIndex));
                delegate.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.CHANGE_QUALITY,
                        DashPlayerImpl.this), new QualityPair(quality));
                return true;
            }

            for (Quality itemQuality : qualities)
            {
                //select the matching quality, or for 240p the first quality that is not auto
                if (itemQuality.equals(quality) || (!itemQuality.getName().equalsIgnoreCase("Auto")
                        && quality.getName().equalsIgnoreCase("240p")))
                {
                    // The cast holds because every non-Auto entry from fillQualities is a
                    // SizedQuality. For "240p" the first such entry, list index 1, is chosen
                    // whatever its size.
                    SizedQuality sizedQuality = (SizedQuality) itemQuality;
                    int rendererIndex = 0;
                    for (int i = 0; i < exoPlayer.getRendererCount(); i++)
                    {
                        if (exoPlayer.getRendererType(i) == C.TRACK_TYPE_VIDEO)
                        {
                            rendererIndex = i;
                            break;
                        }
                    }

                    TrackGroupArray trackGroups = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);
                    // SelectionOverride takes a track group index and track indices, so the two
                    // stored values fill those roles.
                    DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(
                            sizedQuality.getWidth(), sizedQuality.getHeight());

                    trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(rendererIndex, trackGroups, override));
                    break;
                }
            }

            // Posted whether or not an entry matched, so the delegate hears of every request made
            // once the list exists.
            delegate.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.CHANGE_QUALITY, DashPlayerImpl.this),
                    new QualityPair(quality));
        }

        // Always true, also when nothing was selected.
        return true;
    }
}
