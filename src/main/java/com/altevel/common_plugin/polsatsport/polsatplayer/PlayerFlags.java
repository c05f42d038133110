/*
 * Holds one global mutable flag for reconnect replay, initially false.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer;

public class PlayerFlags {
    public static boolean replayOnReconnect = false;
}
