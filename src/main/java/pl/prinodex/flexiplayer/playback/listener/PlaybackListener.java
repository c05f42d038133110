/*
 * Callback interface with one no-argument method, onPlayback.
 */
package pl.prinodex.flexiplayer.playback.listener;

public interface PlaybackListener {
    void onPlayback();
}
