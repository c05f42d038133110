/*
 * Widens the public player contract with the hooks an attached engine uses: event posting and
 * dispatch, state updates, audio setup, and access to the context, user agent, URL and control
 * handler.
 */
package pl.prinodex.flexiplayercore.player;

import android.content.Context;

public interface ExtendedPlayer extends Player2 {
    void dispose();

    void postEvent(PlayerSession event, Object data);

    void requestAudioFocus();

    void setVolumeStream();

    boolean isPlaying(boolean strict);

    void dispatchEvent(PlayerSession event, int arg1, int arg2, Object data);

    void notifyEvent(PlayerSession event);

    void notifyEventWithValue(PlayerSession event, int value);

    String getUserAgent();

    void setState(Player2.PlaybackState state);

    Context getContext();

    void notifyEventWithData(PlayerSession event, int value, Object data);

    String getUrl();

    PlayerHandler getPlayerHandler();
}
