/*
 * A factory with no caching: each call builds a fresh AndroidPlayer from both arguments and
 * returns it as a Player2.
 */
package pl.prinodex.flexiplayercore.player.players;

import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexiplayercore.player.Player2;

public final class AndroidPlayerFactory {

    /**
     * Always returns a new AndroidPlayer; a null drmSource skips callback registration.
     */
    public static Player2 createPlayer(boolean pauseLocally, DrmProvider drmSource) {
        return new AndroidPlayer(pauseLocally, drmSource);
    }
}
