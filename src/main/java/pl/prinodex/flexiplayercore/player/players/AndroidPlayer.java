/*
 * Wraps an Android MediaPlayer as a playback engine that reports to an attached ExtendedPlayer
 * delegate, which holds the playback state and receives the events. Most public calls either
 * forward to the delegate or touch the MediaPlayer only while the delegate's isPlaying(true)
 * agrees. initialize(boolean) creates the MediaPlayer on a worker thread and then calls the
 * delegate's initialize(autoplay), while initialize() sets the data source, registers the
 * listeners and prepares synchronously. The listeners turn buffering, info, error, completion,
 * seek and size callbacks into delegate events, and an IO error or an early completion leads to a
 * RESTART event followed by restart(). DRM results from the provider are posted as BEGIN_DRM, or
 * kept until the first rendered frame when no delegate is attached yet.
 */
package pl.prinodex.flexiplayercore.player.players;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import pl.prinodex.commonutils.Logger;
import pl.prinodex.commonutils.Logger2;
import pl.prinodex.flexidata.drmcallbacks.DrmCallback;
import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.events.QualityPair;
import pl.prinodex.flexidata.events.Result;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexiplayercore.player.ExtendedPlayer;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexiplayercore.player.PlayerError;
import pl.prinodex.flexiplayercore.player.PlayerEvent;
import pl.prinodex.flexistats.StatsManager;

public final class AndroidPlayer implements Player2, Player2.PlayerEngine {

    private static final String TAG = "AndroidPlayer";
    /**
     * Delegate that owns the playback state and event dispatch; it is null until attachPlayer and
     * again after releaseEngine(true), which is what hasNoDelegate checks.
     */
    private ExtendedPlayer mPlayer;
    /**
     * Created on a worker thread by initialize(boolean) and set back to null by
     * releaseEngine(true) or by a failed reload.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Last values read from the engine by getCurrentPosition and getDuration, in milliseconds;
     * checkNearEnd compares them, so they are only as fresh as the last of those calls.
     */
    private int mPosition, mDuration;
    /**
     * Guards the first VIDEO_RENDERING_START so that BEGIN_DRM and FIRST_FRAME_PLAYED fire once
     * per load; initialize, reload, reset and completion clear it.
     */
    private boolean mFrameRendered = false;
    /**
     * Estimated buffered position in the same units as getDuration, derived from the buffering
     * percentage.
     */
    private long mBufferedPosition = 0;
    /**
     * When true, pause() pauses the engine and suspends the delegate here instead of calling the
     * delegate's pause.
     */
    private boolean mPauseLocally = false;
    private Quality mQuality;
    /**
     * DRM result kept when the provider calls back before a delegate is attached; at the first
     * frame it is sent in place of a default Result.
     */
    private Result mDrmEvent;
    private DrmProvider mDrmSource;
    private MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            final long duration = getDuration();
            // percent times duration is computed as a long because duration is a long; for example
            // 40 percent of 120000 gives 48000, and a duration of 0 gives 0.
            mBufferedPosition = percent * duration / 100;

            // Keeps the value between 0 and the duration even if the reported percent falls
            // outside 0..100.
            if (mBufferedPosition < 0) {
                mBufferedPosition = 0;
            } else if (mBufferedPosition > duration) {
                mBufferedPosition = duration;
            }
        }
    };
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // A completion more than ten seconds before the cached duration counts as a stream
            // failure: checkNearEnd starts a restart and the completion is dropped.
            if (!checkNearEnd()) {
                return;
            }

            // Lets the next playback report its first frame again.
            mFrameRendered = false;
            try {
                mPlayer.setState(PlaybackState.COMPLETED);
                mPlayer.notifyEvent(new PlayerEvent(
                        PlayerEvent.PlayerEventType.PLAYBACK_COMPLETED, AndroidPlayer.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            Logger2.debug(TAG, "error: " + what + " extra: " + extra);

            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            if (recoverFromError(what, extra)) {
                Logger2.debug(TAG, "io error - return");
                return true;
            }

            mPlayer.notifyEventWithData(new PlayerError(
                    PlayerError.PlayerErrorType.ANDROID_INTERNAL_ERROR, AndroidPlayer.this), what, extra);
            // Returning false lets MediaPlayer call the completion listener next, which then runs
            // checkNearEnd.
            return false;
        }
    };
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger2.debug(TAG, "onInfo: " + what + " extra: " + extra);


            // Buffering start and end both go out as BUFFERING, with the values 0 and 100.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (!hasNoDelegate())
                    mPlayer.notifyEventWithValue(new PlayerEvent(
                                    PlayerEvent.PlayerEventType.BUFFERING, AndroidPlayer.this),
                            0);
                return false;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (!hasNoDelegate())
                    mPlayer.notifyEventWithValue(new PlayerEvent(
                                    PlayerEvent.PlayerEventType.BUFFERING, AndroidPlayer.this),
                            100);
                return false;
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !mFrameRendered) {
                mFrameRendered = true;
                // with a DRM source and no stored result yet, the DRM callback posts BEGIN_DRM itself
                if (mDrmSource == null
                        || (mDrmEvent != null)) {
                    // Without a stored result, BEGIN_DRM carries a Result built from the account
                    // and profile ids held by StatsManager.
                    String accountId = StatsManager.getInstance().getAccountId();
                    String profileId = StatsManager.getInstance().getProfileId();

                    if (!hasNoDelegate()) {
                        mPlayer.postEvent(new PlayerEvent(
                                PlayerEvent.PlayerEventType.BEGIN_DRM, AndroidPlayer.this), mDrmEvent != null ? mDrmEvent
                                : new Result(accountId, profileId));
                    }
                }
                if (!hasNoDelegate())
                    mPlayer.notifyEvent(new PlayerEvent(
                            PlayerEvent.PlayerEventType.FIRST_FRAME_PLAYED, AndroidPlayer.this));
                return false;
            } else if (recoverFromError(what, extra)) {
                return true;
            } else if (!hasNoDelegate()) {
                mPlayer.notifyEventWithData(new PlayerEvent(
                        PlayerEvent.PlayerEventType.MEDIA_PLAYER_INFO, AndroidPlayer.this), what, extra);
                return false;
            }
            return false;
        }
    };
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Only moves the delegate to PREPARED; starting is left to playEngine or playAgain.
            mPlayer.setState(PlaybackState.PREPARED);
        }
    };
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            mPlayer.notifyEvent(new PlayerEvent(
                    PlayerEvent.PlayerEventType.SEEK_COMPLETED, AndroidPlayer.this));
        }
    };
    private MediaPlayer.OnVideoSizeChangedListener mVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Width and height travel as the event data, with no extra object.
            mPlayer.dispatchEvent(
                    new PlayerEvent(
                            PlayerEvent.PlayerEventType.VIDEO_SIZE_CHANGED,
                            AndroidPlayer.this), width, height, null);
        }
    };
    private DrmCallback mDrmCallbacks = new DrmCallback() {
        @Override
        public void onKeyLoaded(String accountId, String profileId) {
            // Posts at once when a delegate exists; otherwise the result waits in mDrmEvent for
            // the first-frame handler.
            if (mPlayer != null) {
                mPlayer.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.BEGIN_DRM,
                        AndroidPlayer.this), new Result(accountId, profileId));
            } else {
                mDrmEvent = new Result(accountId, profileId);
            }
        }

        @Override
        public void onDrmError(Result.Status status, Exception e) {
            // Errors take the same route as loaded keys, as a BEGIN_DRM event carrying the status
            // and the exception.
            if (mPlayer != null) {
                mPlayer.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.BEGIN_DRM,
                        AndroidPlayer.this), new Result(status, e));
            } else {
                mDrmEvent = new Result(status, e);
            }
        }
    };

    public AndroidPlayer(boolean pauseLocally, DrmProvider drmSource) {
        Logger.log(AndroidPlayer.class, "Creating Android player");
        mPauseLocally = pauseLocally;
        mDrmSource = drmSource;
        // The callback is registered at construction, so DRM results may arrive before
        // attachPlayer.
        if (mDrmSource != null)
            mDrmSource.setCallback(mDrmCallbacks);
    }

    @Override
    public void playEngine() {
        if (hasNoDelegate())
            return;
        // Starts the engine only if the delegate reports playing; otherwise the call does nothing.
        if (mMediaPlayer != null && mPlayer.isPlaying(true)) {
            mMediaPlayer.start();
            mPlayer.setState(PlaybackState.STARTED);
        }
    }

    @Override
    public boolean isInitialized() {
        if (hasNoDelegate())
            return false;
        return mPlayer.isInitialized();
    }

    @Override
    public void setSurface(SurfaceView surface) {
        if (mMediaPlayer == null) {
            return;
        }
        // A surface is applied only while the delegate's isPlaying(false) holds, and a holder
        // whose Surface is not yet valid clears the display.
        if (surface != null) {
            if (mPlayer.isPlaying(false)) {
                mMediaPlayer.setDisplay(surface.getHolder().getSurface().isValid()
                        ? surface.getHolder() : null);
            }
        } else {
            // Without a surface the display is cleared unless the state is END.
            if (getState() != PlaybackState.END) {
                mMediaPlayer.setDisplay(null);
            }
        }
    }

    @Override
    public void attachPlayer(ExtendedPlayer player) {
        mPlayer = player;
        // Attaching always resets the delegate to IDLE.
        mPlayer.setState(Player2.PlaybackState.IDLE);
    }

    @Override
    public void playAgain() {
        if (hasNoDelegate())
            return;
        // Moves the delegate back to PREPARED and then starts it through playEngine.
        mPlayer.setState(PlaybackState.PREPARED);
        playEngine();
    }

    @Override
    public Quality getQuality() {
        // Returns a new default Quality on each call until setQuality stores one.
        return mQuality == null ? new Quality("") : mQuality;
    }

    @Override
    public void replay() {
        if (hasNoDelegate())
            return;
        mPlayer.replay();
    }

    private boolean recoverFromError(int what, int extra) {
        // Matches two what/extra pairs, both with MEDIA_ERROR_IO as the extra; any other pair
        // returns false with no effect.
        if ((what == android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN
                && extra == android.media.MediaPlayer.MEDIA_ERROR_IO)
                || (what == 805
                && extra == android.media.MediaPlayer.MEDIA_ERROR_IO)) {
            try {
                if (!hasNoDelegate()) {
                    // RESTART carries the engine's current position, or 0 without an engine,
                    // before restart() hands the restart to the delegate.
                    mPlayer.notifyEventWithValue(new PlayerEvent(
                                    PlayerEvent.PlayerEventType.RESTART, AndroidPlayer.this),
                            mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition());
                }
                restart();
                return true;
            } catch (Exception e) {
                // If notifying or restarting throws, the exception is printed and the method
                // returns false, so the caller reports the error in the usual way.
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean hasNoDelegate() {
        return mPlayer == null;
    }

    @Override
    public boolean isActive() {
        if (hasNoDelegate())
            return false;
        return mPlayer.isActive();
    }

    private boolean checkNearEnd() {
        // Compares whole seconds: a position of 95000 and a duration of 120000 give 95 < 110, so a
        // restart starts, while 111000 gives 111 and counts as near the end; with both cached
        // values at 0, 0 < -10 is false and completion is accepted.
        if (mPosition / 1000 < mDuration / 1000 - 10) {
            recoverFromError(805, MediaPlayer.MEDIA_ERROR_IO);
            return false;
        }
        return true;
    }

    @Override
    public void initialize(final boolean autoplay) {
        // A latch with a count of one lets the caller wait for the worker thread.
        final CountDownLatch created = new CountDownLatch(1);
        Runnable r = new Runnable() {

            @Override
            public void run() {
                mMediaPlayer = new MediaPlayer();
                if (!hasNoDelegate())
                    mPlayer.initialize(autoplay);
                created.countDown();
            }
        };
        new Thread(r).start();
        // Blocks the caller until the background thread has created the engine, even when that
        // happens before the caller gets here.
        try {
            // If the waiting thread is interrupted, the wait ends without rethrowing and
            // mMediaPlayer may still be null on return.
            created.await();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void pauseEngine() {
        if (hasNoDelegate())
            return;
        if (mMediaPlayer != null && mPlayer.isPlaying(true)) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            // The delegate moves to PAUSED whenever it reports playing, even if the engine itself
            // was not playing.
            mPlayer.setState(PlaybackState.PAUSED);
        }
    }

    @Override
    public long getCurrentTime() {
        if (hasNoDelegate())
            return 0;
        return mPlayer.getCurrentTime();
    }

    @Override
    public long getCurrentPosition() {
        if (hasNoDelegate()) {
            return 0;
        }
        // Returns 0 without an engine or while the delegate does not report playing.
        if (mMediaPlayer == null || mPlayer == null || !mPlayer.isPlaying(true)) {
            return 0;
        }
        // While the delegate is active its own position is returned and the cached mPosition is
        // left unchanged.
        if (isActive()) {
            return mPlayer.getCurrentPosition();
        }
        // Caches the engine position for checkNearEnd.
        return mPosition = mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void releaseEngine(boolean releaseEngine) {
        if (mMediaPlayer != null) {
            // reset() always runs; release() and nulling happen only when releaseEngine is true,
            // after which initialize(boolean) is needed to play again.
            mMediaPlayer.reset();
            if (releaseEngine) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        if (hasEngine()) {
            // Asks the delegate to reset its own engine when it reports having one.
            mPlayer.resetEngine();
        }

        // Without a delegate only the engine above is reset or released.
        if (hasNoDelegate())
            return;

        if (releaseEngine) {
            // A full release disposes the delegate and then detaches it, so later calls become
            // no-ops through hasNoDelegate.
            mPlayer.dispose();
        }

        // A delegate still in IDLE stays there; any other state moves to END.
        if (mPlayer.getState() != PlaybackState.IDLE) {
            mPlayer.setState(Player2.PlaybackState.END);
        }

        if (releaseEngine) {
            mPlayer = null;
        }
    }

    @Override
    public long getBufferedPosition() {
        return mBufferedPosition;
    }

    @Override
    public long getDuration() {
        if (hasNoDelegate())
            return 0;
        if (mMediaPlayer == null || mPlayer == null || !mPlayer.isPlaying(true)) {
            return 0;
        }
        if (isActive()) {
            return mPlayer.getDuration();
        }

        // Caches the duration that checkNearEnd and the buffering listener rely on.
        return mDuration = mMediaPlayer.getDuration();
    }

    @Override
    public PlaybackState getState() {
        // Reports END once no delegate is attached.
        return mPlayer != null ? mPlayer.getState() : PlaybackState.END;
    }

    @Override
    public void setVideoSurface(SurfaceView surface) {
        if (hasNoDelegate())
            return;
        mPlayer.setVideoSurface(surface);
    }

    @Override
    public void restart() {
        Logger2.debug(TAG, "restart");
        if (hasNoDelegate())
            return;
        mPlayer.restart();
    }

    @Override
    public void initialize() {

        Logger2.debug(TAG, "initImpl");
        // Clears the first-frame flag so the new load reports its first frame.
        mFrameRendered = false;
        if (!hasNoDelegate())
            mPlayer.setVolumeStream();
        try {
            // the headers are built but not passed to the data source
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", mPlayer.getUserAgent());
            // reset puts a reused MediaPlayer back into the idle state, which setDataSource
            // requires.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mPlayer.getUrl());
            mPlayer.setState(PlaybackState.INITIALIZED);
            mPlayer.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.QUALITIES_AVAILABLE, this));
        } catch (Exception e) {
            Logger2.error(TAG, "initImpl - setDataSource");
            e.printStackTrace();
            // A setDataSource failure is reported as an internal error with MEDIA_ERROR_IO, and
            // initialization stops before the listeners are set or prepare runs.
            mPlayer.notifyEventWithValue(new PlayerError(PlayerError.PlayerErrorType.ANDROID_INTERNAL_ERROR, this, e.getStackTrace()), MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        if (!hasNoDelegate()) {
            mPlayer.requestAudioFocus();
            mPlayer.setState(PlaybackState.PREPARING);
        }
        // Listeners are registered on every initialize, before the blocking prepare, so callbacks
        // raised during preparation reach them.
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeListener);
        try {
            // prepare() blocks the calling thread until the source is ready or fails.
            mMediaPlayer.prepare();
        } catch (Exception ex) {
            Logger2.error(TAG, "initImpl - prepare exception");
            ex.printStackTrace();
            // Prepare failures get the same internal error and MEDIA_ERROR_IO code.
            mPlayer.notifyEventWithValue(new PlayerError(PlayerError.PlayerErrorType.ANDROID_INTERNAL_ERROR, this, ex.getStackTrace()), MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void seekTo(long time) {
        if (mMediaPlayer == null || !mPlayer.isPlaying(true)) {
            return;
        }
        // The long time is cast to int milliseconds for MediaPlayer.seekTo.
        mMediaPlayer.seekTo((int) time);
    }

    @Override
    public void reset() {
        if (hasNoDelegate())
            return;
        mFrameRendered = false;
        if (mMediaPlayer != null && mPlayer.isPlaying(true)) {
            // STOP is sent before the engine stops, and only while the delegate reports playing.
            mPlayer.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.STOP, this));
            mMediaPlayer.stop();
            mPlayer.setState(PlaybackState.STOPPED);
        }
    }

    @Override
    public void pause() {
        // A local pause works like pauseEngine but also suspends the delegate; otherwise pausing
        // is left entirely to the delegate.
        if (mPauseLocally) {
            if (mMediaPlayer == null || mPlayer == null || !mPlayer.isPlaying(true)) {
                return;
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            if (mPlayer != null) {
                mPlayer.setState(PlaybackState.PAUSED);
                mPlayer.suspend();
            }
        } else {
            if (mPlayer != null)
                mPlayer.pause();
        }
    }

    @Override
    public void play() {
        if (hasNoDelegate())
            return;
        mPlayer.play();
    }

    @Override
    public boolean setQuality(Quality quality) {
        // Stores the quality and posts CHANGE_QUALITY with a null second element; the method
        // always returns false.
        mQuality = quality;
        if (!hasNoDelegate())
            mPlayer.postEvent(new PlayerEvent(PlayerEvent.PlayerEventType.CHANGE_QUALITY, AndroidPlayer.this), new QualityPair(quality, null));
        return false;
    }

    @Override
    public void resetEngine() {
        if (hasNoDelegate())
            return;
        mPlayer.resetEngine();
    }

    @Override
    public void reload() {
        Logger2.debug(TAG, "restartImpl");
        if (hasNoDelegate())
            return;
        mFrameRendered = false;
        // Goes back to IDLE and reuses the existing engine, this time with a Uri data source and
        // the delegate's Context.
        mPlayer.setState(PlaybackState.IDLE);
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mPlayer.getContext(), Uri.parse(mPlayer.getUrl()));
                mPlayer.setState(PlaybackState.INITIALIZED);
                mPlayer.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.QUALITIES_AVAILABLE, this));
                mPlayer.setState(PlaybackState.PREPARING);
                // On success the method returns here; on any failure the engine is released and
                // nulled, so the initialize call below builds a new one.
                mMediaPlayer.prepare();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        // Builds a fresh MediaPlayer on another thread, passing the delegate's isInitialized value
        // as the autoplay flag.
        initialize(mPlayer.isInitialized());

    }

    @Override
    public boolean hasEngine() {
        if (hasNoDelegate())
            return false;
        return mPlayer.hasEngine();
    }

    @Override
    public void seek(long position, boolean correct, boolean stopOnEnd) {
        if (hasNoDelegate())
            return;
        mPlayer.seek(position, correct, stopOnEnd);
        // SEEK is sent only when stopOnEnd is false.
        if (!stopOnEnd) {
            mPlayer.notifyEvent(new PlayerEvent(PlayerEvent.PlayerEventType.SEEK, this));
        }
    }

    @Override
    public void release(boolean dispose) {
        if (hasNoDelegate())
            return;
        // Forwards to the delegate; the MediaPlayer held here is released only by releaseEngine.
        mPlayer.release(dispose);
    }

    @Override
    public void suspend() {
        if (hasNoDelegate())
            return;
        mPlayer.suspend();
    }
}
