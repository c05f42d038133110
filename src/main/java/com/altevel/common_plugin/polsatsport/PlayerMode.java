/*
 * Player display modes: mini, mini on landscape tablet, full screen.
 */
package com.altevel.common_plugin.polsatsport;

public enum PlayerMode {

	MINI_PLAYER, MINI_PLAYER_TABLET_LANSCAPE, FULL_SCREEN_PLAYER
}
