/*
 * Factory contract that builds a Player2 from a DRM provider, a stream probe and the local-pause
 * flag.
 */
package pl.prinodex.flexiplayercore.player.players;

import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexiplayercore.player.StreamProbe;

public interface PlayerCreator {
    Player2 createPlayer(DrmProvider drmSource, StreamProbe bestSources, boolean pauseLocally);
}
