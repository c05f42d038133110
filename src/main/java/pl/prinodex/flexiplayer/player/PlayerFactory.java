/*
 * Chooses a player implementation from the protection mode that the StreamProbe detects. The three
 * flags and dashConfig are set on the factory beforehand. ANDROID leads to AndroidPlayerFactory or
 * DashPlayerFactory2, DASH leads to DashPlayerFactory, and any other mode returns null.
 */
package pl.prinodex.flexiplayer.player;

import android.os.Build;

import pl.prinodex.dashplayer.DashPlayerFactory;
import pl.prinodex.dashplayer.DashPlayerFactory2;
import pl.prinodex.dashplayer.Utils.DashUtils;
import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexiplayercore.player.StreamProbe;
import pl.prinodex.flexiplayercore.player.players.PlayerCreator;
import pl.prinodex.flexiplayercore.player.players.AndroidPlayerFactory;

public class PlayerFactory implements PlayerCreator {
    public boolean useNativePlayer = false;
    public boolean preferAndroidPlayer = false;
    public boolean secureMode = false;
    /**
     * Used only for the DASH case and passed on as given, so it stays null unless set before
     * createPlayer.
     */
    public DashUtils dashConfig;

    @Override
    public Player2 createPlayer(DrmProvider provider, StreamProbe probe, boolean pauseLocally) {
        Player2 player = null;
        switch(probe.detectProtectionMode()) {
            case ANDROID:
                // For ANDROID, the Dash player is used only when preferAndroidPlayer and pauseLocally
                // are both true. Otherwise useNativePlayer is passed on to AndroidPlayerFactory.
                if (!preferAndroidPlayer || !pauseLocally) {
                    player = AndroidPlayerFactory.createPlayer(useNativePlayer, provider);
                } else {
                    player = DashPlayerFactory2.createPlayer(provider, null, secureMode);
                }
                break;
            case DASH:
                // Below KitKat the DASH case leaves player null, as does any mode other than
                // ANDROID or DASH, so callers receive null in those cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    player = DashPlayerFactory.create(provider, dashConfig, secureMode);
                }
                break;
            default:
                break;
        }

        return player;
    }

}
