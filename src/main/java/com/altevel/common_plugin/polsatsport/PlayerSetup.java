/*
 * Declares a constructor taking a PlayerGuiFragment and a video URL string.
 */
package com.altevel.common_plugin.polsatsport;

import com.altevel.common_plugin.polsatsport.polsatplayer.PlayerGuiFragment;

public class PlayerSetup {

    public PlayerSetup(final PlayerGuiFragment mActivity, String videoUrl) {
    }
}
