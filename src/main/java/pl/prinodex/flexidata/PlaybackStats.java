/*
 * Playback statistics hook with an active flag; its four event callbacks have empty bodies.
 */
package pl.prinodex.flexidata;

public class PlaybackStats {

    public boolean active;

    public void onBuffering(int ms) {}

    public void onSeek(int position)  {}

    public void onTitleChanged (String title) {}

    public void onSourceChanged(String url) {}
}
