/*
 * Declares the public player contract: playback commands, position and duration queries, listener
 * types, the engine interface a DefaultPlayer drives, and MediaLoader, the entry point that starts
 * an asynchronous load.
 */
package pl.prinodex.flexiplayercore.player;

import android.content.Context;
import android.view.SurfaceView;

import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexiplayercore.player.players.PlayerCreator;

/**
 * Main external player's interface
 */
public interface Player2 {

    /**
     * DefaultPlayer starts in IDLE and reports each change to SourceListener; its isPlaying treats
     * IDLE, COMPLETED, END and ERROR as not playing.
     */
    enum PlaybackState {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        COMPLETED,
        END,
        ERROR,
        RESTART;
    }

    /**
     * DefaultPlayer calls these methods from its control thread in queue order. The exception is
     * attachPlayer, which is called once on the loader's worker thread before success is reported.
     */
    interface PlayerEngine {
        void releaseEngine(boolean dispose);

        void playEngine();
        void pauseEngine();
        void playAgain();

        void initialize();
        void reset();
        void reload();

        void seekTo(long position);
        void attachPlayer(ExtendedPlayer player);

        void setSurface(SurfaceView surfaceView);
    }

    interface StreamInfo {
        String getContentId();

        String getStreamUrl();
        Quality.SortOrder getProtocolType();

        void setStreamUrl(String streamUrl);
        void setLicenseUrl(String licenseUrl);

        default void onQualityChanged(String quality) {
        }

        default void onAudioChanged(String audio) {
        }

    }


    boolean isActive();

    boolean isInitialized();

    void initialize(boolean autoplay);
    void restart();

    void play();
    void pause();
    void replay();

    void setVideoSurface(SurfaceView surface);

    /**
     * Sets the quality to use.
     * @param quality quality to select
     */
    boolean setQuality(Quality quality);
    Quality getQuality();

    void resetEngine();
    boolean hasEngine();


    PlaybackState getState();

    long getCurrentTime();
    long getCurrentPosition();
    long getBufferedPosition();

    long getDuration();

    /**
     * In DefaultPlayer the applyFromTimeline flag is what decides whether the engine restarts
     * after a proxy seek.
     */
    void seek(long time, boolean applyFromTimeline, boolean reload);

    interface SourceListener {
        void onStateChanged(PlaybackState state, Stream stream);
    }

    interface StateEventListener {
        void onEvent(PlayerEvent event, int arg1, int arg2, Object data);
    }

    interface CommandEventListener {
        void onCommand(PlayerError error, int arg1, int arg2, Object data);
    }

    /**
     * The dispose flag is passed through unchanged to PlayerEngine.releaseEngine.
     */
    void release(boolean dispose);
    void suspend();

    class MediaLoader {

        public MediaLoader() {
        }

        /**
         * Returns at once. Results arrive through callback, either on the calling thread for early
         * argument errors or on a worker thread after that.
         */
        public void loadMedia(
                final PlayerCreator creator, final Context context,
                final Stream stream, final Quality quality,
                final Quality.SortOrder protocol, final Quality qualityDefault, final String userAgent,
                final LoadCallback callback, final SourceListener stateListener,
                final CommandEventListener eventListener, final StateEventListener eventStateListener) {

            // The command listener is passed before the state event listener, matching the
            // parameter order of resolveAsync.
            new DefaultPlayer.SourceResolver().resolveAsync(creator, context, stream, quality, protocol, qualityDefault,  userAgent, callback, stateListener, eventListener, eventStateListener );

        }


        public interface LoadCallback {
            void onLoaded(Player2 player);
            void onLoadError(MediaLoader.LoadException exception);
        }

        public static class LoadException extends Exception
        {
            public enum ErrorCode {
                UNKOWN,

                NO_LISTENER, URL_NULL, UA_NULL,

                EXTENSION_UNSUPPORTED,URL_UNREACHABLE,
                /**
                 * CREATION_TIMEOUT means a player thread did not start within five seconds;
                 * PSEUDO_ERROR means the secure source recorded its own error while resolving the
                 * URL.
                 */
                MEDIA_UNSUPPORTED,CREATION_TIMEOUT, PSEUDO_ERROR

            }

            private ErrorCode code;

            public LoadException(ErrorCode code)
            {
                super();
                this.code = code;
            }

            public ErrorCode getError() {
                return code;
            }
        }

    }
}
