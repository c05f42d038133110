/*
 * Creates the DASH engine and hands it out as a Player2, passing the DRM provider, settings and
 * tunneling flag through unchanged.
 */
package pl.prinodex.dashplayer;

import pl.prinodex.dashplayer.Utils.DashUtils;
import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexiplayercore.player.Player2;

public final class DashPlayerFactory
{
    public static Player2 create(DrmProvider drmCallbacks, DashUtils playerSettings, boolean isTunneled)
    {
        return new DashPlayerImpl(drmCallbacks, playerSettings, isTunneled);
    }
}
