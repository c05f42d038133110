/*
 * Drives the DashPlayer and DashPlayerImpl adapters with a real SimpleExoPlayer and a proxy player
 * side, setting their fields directly. One test checks that engine calls and getters without an
 * attached player do nothing and return zero or null, and that seeking to C.TIME_UNSET with no
 * engine only resets the stored position to -1. The other checks that time spent paused is stored
 * as a negative offset on play, and that a second play leaves it alone. JUnit makes a fresh
 * instance for each test, so every test starts with new adapters and a new engine.
 */
package pl.prinodex.dashplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;

import pl.prinodex.flexiplayercore.player.ExtendedPlayer;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexiplayercore.player.PlayerHandler;

/** The two DASH engine adapters, DashPlayer and DashPlayerImpl, on their own. */
@RunWith(RobolectricTestRunner.class)
public class DashPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SimpleExoPlayer engine = new SimpleExoPlayer.Builder(app).build();
    private final DashPlayer dash = new DashPlayer(null, null, false);
    private final DashPlayerImpl impl = new DashPlayerImpl(null, null, false);

    @After
    public void tearDown() {
        // The engine is built anew for each test, so it is released after each one.
        engine.release();
    }

    /** A player side that keeps the state it is given and reports itself playing and live. */
    private ExtendedPlayer player() {
        // A one-element array lets the handler lambda replace the state between calls.
        Player2.PlaybackState[] state = {Player2.PlaybackState.STARTED};
        PlayerHandler handler = new PlayerHandler(Looper.getMainLooper(), message -> { });
        return (ExtendedPlayer) Proxy.newProxyInstance(ExtendedPlayer.class.getClassLoader(), new Class<?>[]{ExtendedPlayer.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setState":
                            state[0] = (Player2.PlaybackState) args[0];
                            return null;
                        case "getState":
                            return state[0];
                        case "getContext":
                            return app;
                        case "getPlayerHandler":
                            return handler;
                        case "isPlaying":
                        case "isActive":
                            return true;
                        default:
                            Class<?> type = method.getReturnType();
                            // Methods the tests do not use return zero or false for primitive
                            // return types, since a null there would fail when the proxy result is
                            // unboxed.
                            return type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
                    }
                });
    }

    @Test
    public void callsWithoutAPlayerOrAnEngineDoNothing() {
        SurfaceView surface = new SurfaceView(app);
        dash.exoPlayer = engine;
        impl.exoPlayer = engine;
        // Both adapters go through the same checks; each has an engine but no attached player yet.
        for (Player2 adapter : new Player2[]{dash, impl}) {
            ((Player2.PlayerEngine) adapter).setSurface(surface);
            ((Player2.PlayerEngine) adapter).pauseEngine();
            assertEquals(0, adapter.getBufferedPosition());
            assertEquals(0, adapter.getCurrentTime());
            assertNull(adapter.getState());
        }

        // a player with no engine: the seek to the unset time only resets the position
        dash.exoPlayer = null;
        impl.exoPlayer = null;
        dash.attachPlayer(player());
        impl.attachPlayer(player());
        dash.seekTo(C.TIME_UNSET);
        impl.seekTo(C.TIME_UNSET);
        assertEquals(-1L, dash.cachedPosition);
        assertEquals(-1L, impl.basePosition);
    }

    @Test
    public void playWhilePlayingKeepsThePausedTime() {
        dash.exoPlayer = engine;
        impl.exoPlayer = engine;
        dash.attachPlayer(player());
        impl.attachPlayer(player());

        dash.pauseEngine();
        impl.pauseEngine();
        // Pause, then three seconds on the shadow clock: the next play turns those 3 s into -3000
        // ms in each adapter.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        dash.playEngine();
        impl.playEngine();
        assertEquals(-3000, dash.pausedElapsed);
        assertEquals(-3000, impl.timeOffset);

        // a second play, e.g. a playAgain, has no pause to close
        dash.playEngine();
        impl.playAgain();
        // The values stay at -3000, so the second play adds no further paused time.
        assertEquals(-3000, dash.pausedElapsed);
        assertEquals(-3000, impl.timeOffset);
    }
}
