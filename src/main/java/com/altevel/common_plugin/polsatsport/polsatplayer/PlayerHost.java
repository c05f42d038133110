package com.altevel.common_plugin.polsatsport.polsatplayer;

/**
 * Common interface to fragments that host the player.
 */
public interface PlayerHost {

}
