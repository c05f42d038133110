/*
 * Commands the player accepts from the interface: play, stop, seek, quality, playback rate and
 * mute, plus access to the current source.
 */
package pl.prinodex.flexigui;

import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.sources.ClickableAd;

public interface PlaybackController
{
    void play();
    void stop();
    ClickableAd getSource();
    void seekTo(long position);
    void setQuality(Quality quality);
    void setPlaybackRate(int hundredthrate);
    void setMuted(boolean muted);
}
