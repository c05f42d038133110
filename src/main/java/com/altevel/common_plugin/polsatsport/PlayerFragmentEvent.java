/*
 * An immutable payload that MainBaseActivity subscribes to; the activity reacts to the event's
 * arrival and reads neither field.
 */
package com.altevel.common_plugin.polsatsport;

import com.altevel.common_plugin.polsatsport.polsatplayer.PlayerGuiFragment;

/**
 * Posted on the EventBus when the player replaces its GUI fragment: carries the fragment that is
 * going away and the screen name.
 */
public class PlayerFragmentEvent {
    public final PlayerGuiFragment oldFragment;
    public final String screenName;

    public PlayerFragmentEvent(PlayerGuiFragment oldFragment, String screenName) {
        this.oldFragment = oldFragment;
        this.screenName = screenName;
    }
}
