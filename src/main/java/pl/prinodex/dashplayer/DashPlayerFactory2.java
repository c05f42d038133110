package pl.prinodex.dashplayer;

import pl.prinodex.dashplayer.Utils.DashUtils;
import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexiplayercore.player.Player2;

public class DashPlayerFactory2 {
    /**
     * Each call builds a new DashPlayerImpl, which also installs the shared cookie handler.
     */
    public static Player2 createPlayer(DrmProvider drmProvider, DashUtils config, boolean isLive) {
        return new DashPlayerImpl(drmProvider, config, isLive);
    }
}
