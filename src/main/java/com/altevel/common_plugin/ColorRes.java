/*
 * Maps the player screens' live seek bar colour to the app's generated resource id.
 */
package com.altevel.common_plugin;

import pl.prinodex.love_island.R;

/**
 * Colours of the player screens.
 */
public final class ColorRes {
    public static final int seekbar_live_red = R.color.seekbar_live_red;

    private ColorRes() {
    }
}
