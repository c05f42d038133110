package pl.prinodex.dashplayer;

import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.decoder.i;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.source.x0;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.t;
import com.google.android.exoplayer2.v2;
import com.google.android.exoplayer2.video.w;
import com.google.android.exoplayer2.video.x;
import com.google.android.exoplayer2.video.y;
import com.google.android.exoplayer2.z3;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

import pl.prinodex.commonutils.Logger;
import pl.prinodex.dashplayer.Utils.DashUtils;
import pl.prinodex.dashplayer.Utils.QualityFormatter;
import pl.prinodex.flexidata.drmcallbacks.DrmCallback;
import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.events.QualityPair;
import pl.prinodex.flexidata.events.Result;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.quality.SizedQuality;
import pl.prinodex.flexiplayercore.player.ExtendedPlayer;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexiplayercore.player.PlayerEvent;

/**
 * Forwards most calls to the attached ExtendedPlayer and keeps its own position bookkeeping. Most
 * methods return early or zero without a delegate. getCurrentTime, getState, pause2,
 * getBufferedPosition and setSurface dereference it unchecked, so attachPlayer must come first.
 */
public final class DashPlayerImpl implements Player2, Player2.PlayerEngine
{
    private static final String LOG_TAG = "DashPlayer";
    // Seek target meaning "no explicit position"
    private static final long TIME_UNSET = -9223372036854775807L;
    // Renderer type of video renderers
    private static final int TRACK_TYPE_VIDEO = 2;

    public DashUtils playerSettings;
    public t trackSelector;
    public z3 exoPlayer;
    /**
     * NUMBER_IGNORED means no base has been captured yet. getCurrentPosition then takes it from
     * exoPlayer.j().
     */
    public long basePosition = NUMBER_IGNORED;
    public long lastPositionMs;
    /**
     * pause2 adds the pause instant and play2 subtracts the resume instant. Paused at 10000 and
     * resumed at 13000 gives -3000, the time spent paused.
     */
    public long timeOffset = 0;
    public boolean isTunneled;
    private static final long NUMBER_IGNORED = -1;
    public Quality currentQuality;

    public List<Quality> qualities;
    public DrmProvider drmCallbacks;

    public ExtendedPlayer delegate;

    /**
     * Key loads and errors both post BEGIN_DRM and differ only in the Result payload. Events are
     * dropped while no delegate is attached.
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
            }
        }

        @Override
        public void onDrmError(Result.Status status, Exception e)
        {
            if (delegate != null)
            {
                delegate.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.BEGIN_DRM,
                        DashPlayerImpl.this), new Result(status, e));
            }
        }
    };

    public Player.EventListener eventListener = new Player.EventListener()
    {
    };


    public x videoListener = new x()
    {
        /**
         * Called when the video input format has changed
         */
        @Override
        public void E(v2 format)
        {
            Log.d(LOG_TAG, "onVideoInputFormatChanged - format = " + format.toString());
            // Only in Auto mode. currentQuality stays "Auto", and the event pairs it with the
            // quality now being decoded.
            if (currentQuality != null && currentQuality.getName().equals("Auto"))
            {
                Quality newQuality = new Quality(QualityFormatter.formatQuality(exoPlayer.b(), 1));
                if (!isDelegateNull())
                {
                    delegate.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.CHANGE_QUALITY,
                            DashPlayerImpl.this), new QualityPair(currentQuality, newQuality));
                }
            }
        }

        @Override
        public void v(com.google.android.exoplayer2.decoder.e decoderCounters)
        {

        }

        @Override
        public void d(String decoderName)
        {
            w.c(this, decoderName);
        }

        @Override
        public void f(String decoderName, long initializedTimestampMs, long initializationDurationMs)
        {
            Log.d(LOG_TAG, "onVideoDecoderInitialized - decoder name = " + decoderName);
        }

        @Override
        public void q(v2 format, i decoderReuseEvaluation)
        {
            w.f(this, format, decoderReuseEvaluation);
        }

        @Override
        public void p(com.google.android.exoplayer2.decoder.e decoderCounters)
        {
            Log.d(LOG_TAG, "onVideoEnabled");
        }

        @Override
        public void u(y videoSize)
        {
            w.g(this, videoSize);
        }

        @Override
        public void m(Object output, long renderTimeMs)
        {
            w.a(this, output, renderTimeMs);
        }

        @Override
        public void k(int droppedFrames, long elapsedMs)
        {
            Log.d(LOG_TAG, "onDroppedFrames - count = " + droppedFrames + " elapsed = " + elapsedMs);
        }

        @Override
        public void y(long totalProcessingDelayUs, int videoFrameProcessingOffsetUs)
        {
            w.d(this, totalProcessingDelayUs, videoFrameProcessingOffsetUs);
        }

        @Override
        public void t(Exception videoCodecError)
        {
            w.b(this, videoCodecError);
        }
    };

    public DefaultDrmSessionManager.EventListener drmEventListener = new DefaultDrmSessionManager.EventListener()
    {
    };

    /**
     * Shared by every instance. Its policy is set once, when the class loads.
     */
    public static final CookieManager cookieManager = new CookieManager();


    static
    {
        // Rejects cookies whose domain does not match the host that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public DashPlayerImpl(DrmProvider drmCallbacks, DashUtils playerSettings, boolean isTunneled)
    {
        this.drmCallbacks = drmCallbacks;
        this.playerSettings = playerSettings;

        // Routes this provider's DRM events to drmListener.
        if (drmCallbacks != null)
        {
            drmCallbacks.setCallback(drmListener);
        }

        Logger.log(DashPlayerImpl.class, "Creating Dash player");

        // Replaces the process-wide default handler, which affects every HttpURLConnection in the
        // process. It is skipped when already installed, so a new instance keeps the stored
        // cookies.
        CookieHandler currentHandler = CookieHandler.getDefault();

        if (currentHandler != cookieManager)
        {
            CookieHandler.setDefault(cookieManager);
        }

        this.isTunneled = isTunneled;
    }

    public final boolean isDelegateNull()
    {
        return delegate == null;
    }

    @Override
    public void play2()
    {
        if (exoPlayer != null)
        {
            // Only a nonzero offset, left by pause2 or by a seek while paused, is turned into a
            // paused duration.
            if (timeOffset != 0)
            {
                timeOffset -= SystemClock.elapsedRealtime();
            }

            // The engine call happens even when no delegate is attached; only the state update is
            // skipped.
            exoPlayer.s(true);

            if (isDelegateNull())
            {
                return;
            }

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
        // Needs a delegate. A surface is applied only while playing and only if it is valid. A
        // null surface clears the output unless the state is END.
        if (exoPlayer != null)
        {
            if (surface != null && exoPlayer != null)
            {
                if (delegate.isPlaying(false))
                {
                    exoPlayer.O(surface != null && surface.getHolder().getSurface().isValid() ? surface : null);
                }
            } else
            {
                if (getState() != PlaybackState.END)
                {
                    exoPlayer.O(null);
                }
            }
        }
    }

    @Override
    public void attachPlayer(ExtendedPlayer player)
    {
        delegate = player;
    }

    @Override
    public void stop()
    {
        play2();
    }

    @Override
    public Quality getQuality()
    {
        if (exoPlayer != null)
        {
            final v2 trackFormat = exoPlayer.b();
            if (trackFormat != null)
            {
                return new Quality(QualityFormatter.formatQuality(trackFormat, 1));
            }
        }
        return new Quality("");
    }

    @Override
    public void stop2()
    {
        if (isDelegateNull())
        {
            return;
        }

        delegate.stop2();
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
    public void pause2()
    {
        if (exoPlayer != null)
        {
            // Skipped while already paused, so repeated pause2 calls do not add the instant twice.
            if(delegate.getState() != PlaybackState.PAUSED)
            {
                timeOffset += SystemClock.elapsedRealtime();
            }

            exoPlayer.s(false);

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
        return delegate.getCurrentTime();
    }

    @Override
    public long getCurrentPosition()
    {
        if (isDelegateNull())
        {
            return 0L;
        }

        if (exoPlayer != null && delegate.isPlaying(true))
        {
            if (isActive())
            {
                // Captured from the same exoPlayer.j() value that getDuration returns while
                // playing.
                if (basePosition == NUMBER_IGNORED)
                {
                    basePosition = exoPlayer.j();
                }

                // lastPositionMs holds the last duration seen, with zero meaning none yet. Growth
                // in duration moves the base forward: 60000 to 62000 adds 2000.
                if (lastPositionMs == 0L || lastPositionMs == getDuration())
                {
                    lastPositionMs = getDuration();
                } else
                {
                    basePosition += getDuration() - lastPositionMs;
                    lastPositionMs = getDuration();
                }

                // While paused the offset is left out. Otherwise it is added, so a -3000 offset
                // shifts the result back by the paused time.
                return getState() == Player2.PlaybackState.PAUSED ? basePosition : basePosition + timeOffset;
            } else
            {
                // When not active, the engine position is used directly.
                return exoPlayer.getCurrentPosition();
            }
        }

        return 0L;
    }

    @Override
    public void setMuted(boolean force)
    {
        if (exoPlayer != null)
        {
            // Marks END after releasing the engine. With force the delegate is also disposed and
            // detached, so the null-checked methods return early afterwards.
            exoPlayer.release();

            if (!isDelegateNull())
            {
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
        if (exoPlayer != null && delegate.isPlaying(true))
        {
            return exoPlayer.i();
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
            return exoPlayer.j();
        }

        return 0L;
    }

    @Override
    public PlaybackState getState()
    {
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
    public void release2()
    {
        if (isDelegateNull())
        {
            return;
        }

        delegate.release2();
    }

    @Override
    public void initialize()
    {
        throw null;
    }

    @Override
    public void seek(long positionMs, boolean playWhenReady, final boolean async)
    {
        if (isDelegateNull())
        {
            return;
        }

        // Any earlier paused time is discarded. If paused, a new pause interval starts now, so a
        // later play2 subtracts only the time since the seek.
        timeOffset = 0;

        if (getState() == PlaybackState.PAUSED)
        {
            timeOffset += SystemClock.elapsedRealtime();
        }

        delegate.seek(positionMs, playWhenReady, async);

        // An async seek sends no SEEK event from here.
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

        // For TIME_UNSET the base is recaptured later when active and set to 0 otherwise. An
        // explicit position is applied only while playing and is otherwise ignored.
        if (positionMs == TIME_UNSET)
        {
            basePosition = isActive() ? NUMBER_IGNORED : 0;
            exoPlayer.g(positionMs);

        } else if (exoPlayer != null && delegate.isPlaying(true))
        {
            basePosition = positionMs;
            exoPlayer.g(positionMs);
        }
    }

    @Override
    public void setMuted2(boolean mute)
    {
        if (isDelegateNull())
        {
            return;
        }

        delegate.setMuted2(mute);
    }

    @Override
    public void reset()
    {
        if (exoPlayer != null)
        {
            if (!isDelegateNull())
            {
                // STOP is posted before the engine stops, and STOPPED is set after.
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
    public void release()
    {
        if (exoPlayer != null)
        {
            // The engine is stopped before it is released, then the state becomes IDLE.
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
            return true;
        }

        // Stored before selection, so videoListener sees "Auto" while automatic selection is
        // active.
        currentQuality = quality;

        boolean result = true;

        if (qualities != null && exoPlayer != null)
        {
            if (quality.getName().equals("Auto"))
            {
                // Uses the first renderer index i for which exoPlayer.N(i) equals
                // TRACK_TYPE_VIDEO, or 0 if none does.
                int rendererIndex = 0;
                for (int i = 0; i < exoPlayer.M(); i++)
                {
                    if (exoPlayer.N(i) == TRACK_TYPE_VIDEO)
                    {
                        rendererIndex = i;
                        break;
                    }
                }

                // Auto clears the overrides and returns before the fixed-quality path. Its event
                // carries only the new quality.
                trackSelector.clearSelectionOverrides(rendererIndex);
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
                    // Every entry that can match here must be a SizedQuality, or the cast throws.
                    SizedQuality sizedQuality = (SizedQuality) itemQuality;
                    int rendererIndex = 0;
                    for (int i = 0; i < exoPlayer.M(); i++)
                    {
                        if (exoPlayer.N(i) == TRACK_TYPE_VIDEO)
                        {
                            rendererIndex = i;
                            break;
                        }
                    }

                    x0 trackGroups = trackSelector.j().f(rendererIndex);
                    MappingTrackSelector.SelectionOverride override = new MappingTrackSelector.SelectionOverride(
                            new FixedTrackSelection.Factory(), sizedQuality.getWidth(), new int[]{sizedQuality.getHeight()});

                    trackSelector.setSelectionOverride(rendererIndex, trackGroups, override);
                    break;
                }
            }
            result = true;

            // Posted even when no entry matched.
            delegate.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.CHANGE_QUALITY, DashPlayerImpl.this),
                    new QualityPair(quality));
        }

        return result;
    }
}
