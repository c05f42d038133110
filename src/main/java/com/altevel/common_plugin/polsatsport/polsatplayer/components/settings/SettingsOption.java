package com.altevel.common_plugin.polsatsport.polsatplayer.components.settings;

/**
 * An entry of the player's settings component.
 */
public interface SettingsOption {
}
