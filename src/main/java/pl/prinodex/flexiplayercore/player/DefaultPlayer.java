/*
 * Builds a player facade around an engine created for one stream, and runs its commands and
 * callbacks on two dedicated looper threads. SourceResolver checks the quality entry and user
 * agent first. Then, on a worker thread, it resolves a secure URL when needed, probes the stream,
 * asks the creator for an engine, wraps the engine in a DefaultPlayer and reports through the load
 * callback. Public control calls are queued as numbered messages to the control thread, which
 * drives the engine in queue order. Events and errors are queued to the event thread, which hands
 * them to the listeners. For HLS streams a local HlsProxy is started, and while it exists the URL,
 * position and duration come from the proxy's timeline dates rather than from the engine.
 */
package pl.prinodex.flexiplayercore.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import java.util.Date;

import pl.prinodex.commonutils.DeviceUtils;
import pl.prinodex.commonutils.Logger;
import pl.prinodex.commonutils.Logger2;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.quality.QualityEntry;
import pl.prinodex.flexidata.sources.SecureSource;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexiplayercore.player.Player2.MediaLoader.LoadCallback;
import pl.prinodex.flexiplayercore.player.Player2.MediaLoader.LoadException;
import pl.prinodex.flexiplayercore.player.players.PlayerCreator;
import pl.prinodex.flexiplayercore.player.players.SourceDrmCallbacks;

final public class DefaultPlayer implements ExtendedPlayer
{

    /**
     * Runs the whole load path for a stream; it has no fields, so one instance can serve any
     * number of loads.
     */
    public static class SourceResolver
    {

        /**
         * These checks run on the calling thread, so URL_NULL and UA_NULL reach the callback
         * synchronously, and with no callback only a log line is written. Once every check passes,
         * all further callbacks come from a newly started worker thread.
         */
        public void resolveAsync( final PlayerCreator creator, final Context context, final Stream stream, final Quality quality, final Quality.SortOrder protocol,
                                  final Quality qualityDefault,
                                  final String userAgent, final LoadCallback loadCallback,
                                  final Player2.SourceListener stateListener, final CommandEventListener commandListener, final StateEventListener eventListener )
        {
            if( loadCallback != null )
            {

                // The quality is matched by name; an entry that is missing or has no name is
                // reported as a missing URL.
                QualityEntry qualityEntry = stream.getQualityByName( quality.getName() );

                if( qualityEntry != null && qualityEntry.hasName() )
                {

                    if( userAgent != null )
                    {
                        new Thread( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                resolve( creator, context, stream, quality, protocol, qualityDefault, userAgent, loadCallback, stateListener, commandListener,
                                         eventListener );
                            }
                        } ).start();
                    }
                    else
                    {
                        loadCallback.onLoadError( new LoadException( LoadException.ErrorCode.UA_NULL ) );
                    }

                }
                else
                {
                    loadCallback.onLoadError( new LoadException( LoadException.ErrorCode.URL_NULL ) );
                }

            }
            else
            {
                Logger.log( DefaultPlayer.class, "No listener" );
            }
        }

        /**
         * Runs on the worker thread and blocks it, first while the URL is probed and then while
         * the new player's threads start. The probe checks run in order (stream type,
         * reachability, protection mode), and the first one that fails decides the error code.
         */
        private void resolve( final PlayerCreator creator, final Context context, final Stream stream, final Quality quality, final Quality.SortOrder protocol,
                              final Quality qualityDefault,
                              final String userAgent, final LoadCallback loadCallback, final Player2.SourceListener stateListener, final CommandEventListener commandListener, final StateEventListener
                                      eventListener )
        {
            // The entry is looked up again; resolveAsync has already checked that it exists and
            // has a name.
            QualityEntry qualityEntry = stream.getQualityByName( quality.getName() );


            // retrieve url
            String url = qualityEntry.getDisplayName();

            boolean isSecure = stream.isSecure();
            if( isSecure )
            {
                // The cast relies on isSecure being true only for SecureSource streams.
                SecureSource secureData = (SecureSource) stream;
                try
                {
                    // Any exception from the DRM lookup counts as a missing URL, so nothing is
                    // thrown off the worker thread.
                    url = (String) secureData.getSecureDrm().resolveUrl( new SourceDrmCallbacks( qualityEntry.getSource() ) );
                }
                catch( Exception e )
                {
                    url = null;
                }

                // The resolved URL, or null on failure, is written back into the entry's name
                // before the failure check.
                qualityEntry.setName( url );

                if( url == null )
                {
                    LoadException exception;
                    // When the DRM object has recorded an error, the failure becomes PSEUDO_ERROR;
                    // otherwise it is a plain missing URL.
                    if( secureData.getSecureDrm().getError() != null )
                    {
                        exception = new LoadException( LoadException.ErrorCode.PSEUDO_ERROR );
                    }
                    else
                    {
                        exception = new LoadException( LoadException.ErrorCode.URL_NULL );
                    }
                    loadCallback.onLoadError( exception );
                    return;
                }
            }

            // The probe uses the final URL, so a secure stream is probed at its resolved address,
            // and it sends the same user agent.
            StreamProbe detector = new StreamProbe( url, userAgent );


            if( detector.detectStreamType() == StreamProbe.StreamType.UNSUPPORTED )
            {
                loadCallback.onLoadError( new LoadException( LoadException.ErrorCode.EXTENSION_UNSUPPORTED ) );
                return;
            }
            else
            {
                if( !detector.isReachable() )
                {
                    loadCallback.onLoadError( new LoadException( LoadException.ErrorCode.URL_UNREACHABLE ) );
                    return;
                }
                else
                {

                    if( detector.detectProtectionMode() != StreamProbe.ProtectionMode.UNSUPPORTED )
                    {
                        DefaultPlayer result = null;
                        // A stream is live when the source is timed or the probe finds it dynamic,
                        // and the creator's third argument is true only for non-live content.
                        boolean live = stream.isTimed() || detector.isDynamic();
                        Object object = creator.createPlayer( stream.getDrm(), detector, !live );
                        if( object instanceof PlayerEngine )
                        {

                            final PlayerEngine impl = (PlayerEngine) object;
                            // The constructor already starts the control and event threads, which
                            // the wait loop below depends on.
                            result = new DefaultPlayer( impl, context, url, userAgent, stateListener, commandListener, eventListener, quality, qualityDefault, protocol );
                            // Only the probe's dynamic flag, not the source's timed flag, marks
                            // the facade active. That flag controls whether seeks go through the
                            // proxy and whether the engine is asked for position and duration.
                            result.active = detector.isDynamic();



                            // Only HLS streams get a local proxy. It is started before
                            // attachPlayer, so the engine already sees hasEngine as true when it
                            // is attached.
                            if( detector.detectStreamType() == StreamProbe.StreamType.HLS )
                            {
                                result.createEngine();
                            }

                            impl.attachPlayer( result );
                        }

                        if( object != null )
                        {
                            if( result != null )
                            {
                                // wait until both handler threads are up, at most 5 seconds
                                while( !result.ready )
                                {
                                    // The loop spins without sleeping. Each handler thread sets
                                    // ready only if it finds the other handler already built.
                                    // After five seconds from construction the load fails if
                                    // either handler is still missing, and otherwise it goes on
                                    // even though ready was never set.
                                    if( System.currentTimeMillis() - result.creationTime > 5000 )
                                    {
                                        if( result.eventHandler == null || result.controlHandler == null )
                                        {
                                            loadCallback.onLoadError( new LoadException( LoadException.ErrorCode.CREATION_TIMEOUT ) );
                                            return;
                                        }
                                        else
                                        {
                                            break;
                                        }
                                    }
                                }
                                // The callback receives the creator's object, the engine itself
                                // cast to Player2; the DefaultPlayer reaches the engine only
                                // through attachPlayer.
                                loadCallback.onLoaded( (Player2) object );
                            }

                        }
                        else
                        {
                            // A null result from the creator means no engine can play this stream.
                            loadCallback.onLoadError( new LoadException( LoadException.ErrorCode.MEDIA_UNSUPPORTED ) );
                        }
                        return;
                    }
                    else
                    {
                        loadCallback.onLoadError( new LoadException( LoadException.ErrorCode.MEDIA_UNSUPPORTED ) );
                        return;
                    }
                }
            }
        }

    }

    /**
     * Written by the handler threads and read by the resolver's wait loop, so it is volatile.
     */
    private volatile boolean ready = false;

    /**
     * Cleared by dispose, after which the control callback drops every message.
     */
    private Player2.PlayerEngine engine;
    /**
     * Holds the autoplay argument of the last initialize call, not whether the init message has
     * run.
     */
    private boolean initialized = false;
    /**
     * Set from the probe's dynamic flag right after construction.
     */
    private boolean active = false;
    /**
     * The start of the five-second wait in SourceResolver.
     */
    private long creationTime;

    private Player2.SourceListener stateListener;
    private Player2.CommandEventListener commandListener;
    private Player2.StateEventListener eventListener;
    private Context context;
    private Thread controlThread = null;
    private Thread eventThread = null;
    /**
     * Each handler is created on its own thread and read from others. Both are null until their
     * threads run and again after dispose, and every command and dispatch method checks for null
     * first.
     */
    private volatile PlayerHandler eventHandler = null;
    private volatile PlayerHandler controlHandler = null;
    /**
     * The local HLS proxy, null for non-HLS streams. Code here never clears it; it is only
     * replaced after a proxy timeout.
     */
    private HlsProxy mediaEngine = null;

    private String url;
    private String userAgent;

    /**
     * Guards the single FIRST_PLAY event.
     */
    private boolean firstPlay = true;

    /**
     * Set by the engine through setState; starts as IDLE.
     */
    private Player2.PlaybackState state;

    private Quality quality;

    /**
     * Simply responds to the control callback messages from other threads allowing
     * synchronization and thread safety and sending apropriate data to other
     * components
     */
    PlayerHandler.MessageListener controlCallback = new PlayerHandler.MessageListener()
    {

        // Runs on the control thread. Codes are 0 init, 1 play, 2 replay, 3 pause, 4 reset, 5
        // restart, 6 release, 7 seek, 8 surface.
        @Override
        public void handleMessage( Message msg )
        {
            // After dispose clears the engine, any message still queued ends here and is dropped.
            if( engine == null ) // just for sure
            {
                Logger2.log( "DefaultPlayerImplementation", "null implementation" );
                return;
            }

            switch( msg.what )
            {
                case 0: // init
                    Logger2.log( "DefaultPlayerImplementation", "MSG INIT" );
                    if( engine != null )
                    {
                        engine.initialize();
                    }
                    break;
                case 1: // play
                case 2: // replay
                    // Both play and replay clear the proxy's paused flag before the engine call.
                    if( mediaEngine != null )
                    {
                        mediaEngine.setPaused( false );
                    }
                    // Message 1 starts the engine, and message 2 asks it to play again.
                    if( msg.what == 1 )
                    {
                        engine.playEngine();
                    }
                    else
                    {
                        engine.playAgain();
                    }
                    // FIRST_PLAY is sent once per player, on the first play or replay message.
                    if( firstPlay )
                    {
                        firstPlay = false;
                        // An engine that also implements Player2 is named as the event's source;
                        // otherwise the event carries no player.
                        if( engine instanceof Player2 )
                        {
                            notifyEvent( new PlayerEvent( PlayerEvent.PlayerEventType.FIRST_PLAY, (Player2) engine ) );
                        }
                        else
                        {
                            notifyEvent( new PlayerEvent( PlayerEvent.PlayerEventType.FIRST_PLAY, null ) );
                        }
                    }
                    break;
                case 3: // pause
                    // Pause marks the proxy paused before pausing the engine, the reverse of the
                    // order used by play.
                    if( mediaEngine != null )
                    {
                        mediaEngine.setPaused( true );
                    }
                    engine.pauseEngine();
                    break;
                case 4: // reset
                    engine.reset();
                    break;
                case 5: // restart
                    engine.reload();
                    break;
                case 6: // release
                    // The flag arrives boxed from release and is unboxed here.
                    engine.releaseEngine( (boolean) msg.obj );
                    break;
                case 8: // set video surface
                    // The surface arrives wrapped because a Message carries one object.
                    PlayerHandler.SurfaceWrapper surfaceView = (PlayerHandler.SurfaceWrapper) msg.obj;
                    engine.setSurface( surfaceView.getSurfaceView() );
                    break;
                case 7: // seek
                    Object[] seekArgs = (Object[]) msg.obj;
                    PlayerHandler.PositionHolder positionHolder = (PlayerHandler.PositionHolder) seekArgs[0];
                    // The second slot holds seek's applyFromTimeline argument, which is used here
                    // as the restart flag for applySeek.
                    boolean reload = (boolean) seekArgs[1];
                    // An active stream with a proxy seeks on the proxy timeline; every other
                    // stream passes the raw time to the engine.
                    if( isActive() && mediaEngine != null )
                    {
                        applySeek( positionHolder.getTime(), reload );
                    }
                    else
                    {
                        engine.seekTo( positionHolder.getTime() );
                    }
                    break;
            }

        }
    };
    /**
     * Runs on the event thread, so listeners are always called there and never on the thread that
     * raised the event. Code 200 carries errors, 201 carries state events, and other codes are
     * ignored.
     */
    PlayerHandler.MessageListener eventCallback = new PlayerHandler.MessageListener()
    {

        @Override
        public void handleMessage( Message message )
        {

            switch( message.what )
            {
                case 200: // command
                    CommandEventHolder command = (CommandEventHolder) message.obj;
                    // A missing listener or holder drops the message.
                    if( commandListener != null && command != null )
                    {
                        commandListener.onCommand( command.error, command.arg1, command.arg2, command.data );
                    }
                    break;
                case 201: // event
                    StateEventHolder event = (StateEventHolder) message.obj;
                    if( eventListener != null && event != null )
                    {
                        eventListener.onEvent( event.event, event.arg1, event.arg2, event.data );
                    }
                    break;
            }
        }
    };

    private HlsProxy.ErrorListener proxyErrorListener = new HlsProxy.ErrorListener()
    {

        @Override
        public void onError( HlsProxy.ErrorType error, Object... args )
        {
            // Only a timeout rebuilds the proxy: the old server is stopped and a new proxy is
            // started. Every other error type is ignored.
            if( error == HlsProxy.ErrorType.TIMEOUT_EXCEEDED )
            {
                resetEngine();
                createEngine();
            }
        }
    };

    private HlsProxy.PlaylistListener proxyPlaylistListener = new HlsProxy.PlaylistListener()
    {

        @Override
        public void onPlaylistUpdated()
        {
        }
    };

    @Override
    public boolean isInitialized()
    {
        return initialized;
    }

    @Override
    public void dispose()
    {
        // Both handlers must already exist here. Once they are released and cleared, every command
        // and event method is skipped by its null check.
        controlHandler.release();
        eventHandler.release();
        this.eventHandler = null;
        this.controlHandler = null;
        this.controlThread = null;
        this.eventThread = null;
        this.engine = null;
        this.context = null;
    }

    @Override
    public void postEvent( PlayerSession event, Object data )
    {
        this.dispatchEvent( event, 0, 0, data );
    }

    @Override
    public void requestAudioFocus()
    {
        // Only an Activity context can post to the UI thread; any other context leaves audio focus
        // alone.
        if( context instanceof Activity )
        {
            ( (Activity) context ).runOnUiThread( new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        // Any failure while asking the audio service is swallowed.
                        AudioManager audioManager = (AudioManager) context.getApplicationContext
                                ().getSystemService( Context.AUDIO_SERVICE );
                        if( audioManager != null )
                        {
                            // A null listener means later focus changes are not reported back.
                            audioManager.requestAudioFocus( null, AudioManager.STREAM_MUSIC, AudioManager
                                    .AUDIOFOCUS_GAIN );
                        }
                    }
                    catch( Throwable t )
                    {
                    }
                }
            } );
        }
    }

    @Override
    public void setVolumeStream()
    {
        // Only an Activity can bind its volume keys to the music stream.
        if( context != null && context instanceof Activity )
        {
            ( (Activity) context ).setVolumeControlStream( AudioManager.STREAM_MUSIC );
        }
    }

    @Override
    public boolean isPlaying( boolean strict )
    {
        // Copied to a local so every comparison sees one value, even if setState runs at the same
        // time on another thread.
        Player2.PlaybackState state = this.state;
        // Example: PREPARED counts as playing in both modes, INITIALIZED and PREPARING count only
        // when strict is false, and IDLE, COMPLETED, END and ERROR never count.
        return state != PlaybackState.IDLE && state != PlaybackState.COMPLETED && state != PlaybackState.END && state != PlaybackState.ERROR
                && ( !strict || ( state != PlaybackState.INITIALIZED && state != PlaybackState.PREPARING ) );
    }

    @Override
    public void dispatchEvent( PlayerSession event, int arg1, int arg2, Object data )
    {
        // Events raised before the event thread is up, or after dispose, are silently dropped.
        if( eventHandler != null )
        {
            int what;
            Object holder;
            // A PlayerEvent becomes message 201 with a StateEventHolder, a PlayerError becomes
            // message 200 with a CommandEventHolder, and any other session type is dropped.
            if( event instanceof PlayerEvent )
            {
                what = 201;
                holder = new StateEventHolder( (PlayerEvent) event, arg1, arg2, data );
            }
            else if( event instanceof PlayerError )
            {
                what = 200;
                holder = new CommandEventHolder( (PlayerError) event, arg1, arg2, data );
            }
            else
            {
                return;
            }
            Message message = eventHandler.obtainMessage( what, holder );
            eventHandler.sendMessage( message );
        }
    }

    @Override
    public void notifyEvent( PlayerSession event )
    {
        this.dispatchEvent( event, 0, 0, null );
    }

    @Override
    public Quality getQuality()
    {
        // Never returns null; with no quality set it returns a new Quality built from an empty
        // name.
        return quality == null ? new Quality( "" ) : quality;
    }

    /**
     * Actual facade implementation
     */
    private DefaultPlayer( Player2.PlayerEngine engine, Context context, String url, String userAgent, Player2.SourceListener stateListener,
                           Player2.CommandEventListener commandListener, Player2.StateEventListener eventListener, Quality defaultQuality, Quality defaultQualityType,
                           Quality.SortOrder defaultProtocolType )
    {
        this.engine = engine;
        this.context = context;
        this.url = url;
        this.userAgent = userAgent;
        this.stateListener = stateListener;
        this.commandListener = commandListener;
        this.eventListener = eventListener;
        this.state = PlaybackState.IDLE;
        // The clock starts before either thread is launched, so the five-second wait also covers
        // thread start-up.
        this.creationTime = System.currentTimeMillis();
        // The handlers appear asynchronously, after the constructor has returned.
        startControlThread();
        startEventThread();
        this.quality = defaultQuality;
    }

    @Override
    public void replay()
    {
        if( controlHandler != null )
        {
            controlHandler.sendMessage( controlHandler.obtainMessage( 2 ) );
        }
    }

    @Override
    public void setVideoSurface( SurfaceView surface )
    {
        if( controlHandler != null )
        {
            controlHandler.sendMessage( controlHandler.obtainMessage( 8, new PlayerHandler.SurfaceWrapper( surface ) ) );
        }
    }

    public String rewriteToLocalUrl( String url )
    {
        return mediaEngine != null ? url.replace( "http:/", "http://127.0.0.1:" + mediaEngine.getPort() ) : null;
    }

    @Override
    public String getUserAgent()
    {
        return userAgent;
    }

    private void startEventThread()
    {
        eventThread = new Thread( new Runnable()
        {

            @Override
            public void run()
            {
                // Looper.prepare must come before the handler is created, and Looper.loop then
                // blocks for the life of the thread.
                Looper.prepare();
                eventHandler = new PlayerHandler( Looper.myLooper(), eventCallback );
                // Each thread sets ready only if the other handler already exists, so whichever
                // thread finishes second marks the pair ready.
                if( controlHandler != null )
                {
                    ready = true;
                }
                Looper.loop();

            }
        } );
        eventThread.start();
    }

    private void startControlThread()
    {
        controlThread = new Thread( new Runnable()
        {

            @Override
            public void run()
            {
                Looper.prepare();
                controlHandler = new PlayerHandler( Looper.myLooper(), controlCallback );
                if( eventHandler != null )
                {
                    ready = true;
                }
                Looper.loop();
            }
        } );
        // The control thread runs at maximum priority so that queued playback commands are
        // scheduled ahead of other work.
        controlThread.setPriority( Thread.MAX_PRIORITY );
        controlThread.start();
    }

    private void createEngine()
    {
        try
        {
            // The field is assigned before initialize and start, so if either of them fails the
            // proxy is still non-null but may have no thread. Exceptions are swallowed.
            mediaEngine = new HlsProxy();
            mediaEngine.setUserAgent( userAgent );
            mediaEngine.initialize();
            mediaEngine.start();
            // Listeners are attached only after the server has started.
            mediaEngine.setErrorListener( proxyErrorListener );
            mediaEngine.setPlaylistListener( proxyPlaylistListener );
        }
        catch( Exception e )
        {
        }
    }

    @Override
    public void resetEngine()
    {
        // A proxy whose start failed has no thread to stop.
        if( hasEngine() && mediaEngine.mThread != null )
        {
            // The proxy stays assigned after it stops, so hasEngine stays true until createEngine
            // replaces it.
            mediaEngine.stopServer( false );
        }
    }

    @Override
    public boolean hasEngine()
    {
        return mediaEngine != null;
    }

    private void applySeek( long time, boolean reload )
    {
        // When the engine reports zero duration the seek is ignored; the cast assumes the engine
        // also implements Player2.
        if( ( (Player2) engine ).getDuration() == 0 )
        {
            return;
        }

        if( mediaEngine != null )
        {
            long old = mediaEngine.liveStartDate.getTime();
            // Example: a live start of 1,000,000 ms and a time of 30,000 give 1,030,000; with a
            // seekable edge of 1,020,000 the target is clamped to 1,020,000.
            long seekPosition = old + time;
            long seekable = mediaEngine.seekableTime.getTime();
            if( seekPosition > seekable )
            {
                seekPosition = seekable;
            }
            mediaEngine.resetTimeline( new Date( seekPosition ) );

            // BUFFERING is posted with value 0 before an optional engine restart.
            notifyEventWithValue( new PlayerEvent( PlayerEvent.PlayerEventType.BUFFERING, (Player2) engine ), 0 );
            // The engine restarts only when the caller asked for it; otherwise only the proxy
            // timeline moves.
            if( reload )
            {
                ( (Player2) engine ).restart();
            }

        }


    }

    @Override
    public boolean isActive()
    {
        return active;
    }

    @Override
    public void initialize( boolean autoplay )
    {
        Logger2.log( "DefaultPlayerImplementation", "init" );
        this.initialized = autoplay;
        if( controlHandler != null )
        {
            // The init message runs on the control thread after any messages already queued.
            controlHandler.sendMessage( controlHandler.obtainMessage( 0 ) );
        }
    }

    @Override
    public void setState( Player2.PlaybackState state )
    {
        this.state = state;
        if( this.stateListener != null )
        {
            // The listener is called on whichever thread calls setState, with no stream attached.
            this.stateListener.onStateChanged( state, null );
        }
    }

    @Override
    public long getCurrentTime()
    {
        if( isActive() )
        {
            // Example: now 10,000,000, zero zone offset, duration 60,000 and position 45,000 give
            // 9,985,000, which is 15 seconds behind the live edge.
            Date date = new Date( System.currentTimeMillis() - DeviceUtils.getTimeZoneOffset() - getDuration() + getCurrentPosition() );
            return date.getTime();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition()
    {
        long position = 0;
        try
        {
            if( mediaEngine != null )
            {
                long start = mediaEngine.liveStartDate.getTime();
                long anchor = mediaEngine.anchorDate != null ? mediaEngine.anchorDate.getTime() : 0;

                // Example with start 1,000: no anchor and a seekable edge of 61,000 give 60,000;
                // an anchor of 500 gives 0; an anchor of 4,000 with offset 500 gives 3,500.
                if( anchor == 0 )
                {
                    return mediaEngine.seekableTime.getTime() - start;
                }
                else if( start > anchor )
                {
                    return 0;
                }
                else
                {
                    long offset = mediaEngine.timeOffset;
                    return anchor - start + offset; // position from stream start
                }
            }
            // Without a proxy, only an active player asks the engine, and an inactive one reports
            // 0. Any exception, including a failed cast, also yields 0.
            if( isActive() )
            {
                position = ( (Player2) engine ).getCurrentPosition();
            }

        }
        catch( Exception e )
        {
        }
        return position;
    }

    @Override
    public Context getContext()
    {
        return context;
    }


    @Override
    public long getBufferedPosition()
    {
        return 0;
    }

    @Override
    public long getDuration()
    {

        long position = 0;
        try
        {
            if( mediaEngine != null )
            {
                long start = mediaEngine.liveStartDate.getTime();
                // With a proxy, duration is the span from live start to the seekable edge, so
                // start 1,000,000 and seekable 1,060,000 give 60,000.
                return mediaEngine.seekableTime.getTime() - start;
            }
            // Without a proxy, an inactive player reports 0, and so does any exception.
            if( isActive() )
            {
                position = ( (Player2) engine ).getDuration();
            }

        }
        catch( Exception e )
        {
        }
        return position;
    }

    @Override
    public Player2.PlaybackState getState()
    {
        return state;
    }

    @Override
    public void restart()
    {
        if( controlHandler != null )
        {
            controlHandler.sendMessage( controlHandler.obtainMessage( 5 ) );
        }
    }

    @Override
    public void pause()
    {
        if( controlHandler != null )
        {
            controlHandler.sendMessage( controlHandler.obtainMessage( 3 ) );
        }
    }

    @Override
    public void play()
    {
        if( controlHandler != null )
        {
            controlHandler.sendMessage( controlHandler.obtainMessage( 1 ) );
        }
    }

    @Override
    public void notifyEventWithValue( PlayerSession event, int value )
    {
        this.dispatchEvent( event, value, 0, null );
    }

    @Override
    public void notifyEventWithData( PlayerSession event, int value, Object data )
    {
        this.dispatchEvent( event, value, 0, data );
    }

    @Override
    public boolean setQuality( Quality quality )
    {
        // Only records the quality for getQuality; no message reaches the engine.
        this.quality = quality;

        return false;
    }

    @Override
    public String getUrl()
    {
        if( mediaEngine != null )
        {
            // While a proxy exists, the URL handed out points at the local server.
            return rewriteToLocalUrl( url );
        }
        return url;
    }

    @Override
    public PlayerHandler getPlayerHandler()
    {
        // Null until the control thread has started, and again after dispose.
        return controlHandler;
    }

    @Override
    public void seek( long time, boolean applyFromTimeline, boolean reload )
    {
        if( controlHandler != null )
        {
            PlayerHandler.PositionHolder position = new PlayerHandler.PositionHolder( time );

            Object[] args = new Object[ 2 ];
            args[ 0 ] = position;
            // The applyFromTimeline flag is boxed into the second slot; the control thread unpacks
            // both slots.
            args[ 1 ] = applyFromTimeline;

            controlHandler.sendMessage( controlHandler.obtainMessage( 7, args ) );
        }
    }

    @Override
    public void release( boolean dispose )
    {
        if( controlHandler != null )
        {
            // The dispose flag is boxed so it can travel as the message object.
            controlHandler.sendMessage( controlHandler.obtainMessage( 6, dispose ) );
        }
    }

    @Override
    public void suspend()
    {
        // Only the proxy is marked paused; the engine is left as it is, and without a proxy
        // nothing happens.
        if( hasEngine() )
        {
            mediaEngine.setPaused( true );
        }
    }

    /**
     * A state event and its arguments, carried to the event thread as message 201.
     */
    static final class StateEventHolder
    {
        final PlayerEvent event;
        final int arg1;
        final int arg2;
        final Object data;

        StateEventHolder( PlayerEvent event, int arg1, int arg2, Object data )
        {
            this.event = event;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.data = data;
        }
    }

    /**
     * An error and its arguments, carried to the event thread as message 200.
     */
    static final class CommandEventHolder
    {
        final PlayerError error;
        final int arg1;
        final int arg2;
        final Object data;

        CommandEventHolder( PlayerError error, int arg1, int arg2, Object data )
        {
            this.error = error;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.data = data;
        }
    }

}
