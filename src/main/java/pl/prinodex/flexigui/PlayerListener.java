/*
 * Callbacks through which a player reports its state: source loading, play and pause, seeking,
 * progress, buffering, quality lists, completion and errors. It also has setters that hand over ad
 * positions, bitrate, video info and the PlaybackController for sending commands back.
 */
package pl.prinodex.flexigui;

import java.util.List;

import pl.prinodex.flexidata.PlaybackStats;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.sources.Ad;

public interface PlayerListener {
    void onSourceLoaded(Ad source);
    void onPlay();
    void onPause();
    void onSeek(long newPosition);
    void onProgress(long currentPosition, long duration);
    void onQualitiesAvailable(List<Quality> qualities, Quality selected);
    void onBuffer(long percent, long duration);
    void onCompleted();
    void onQualitiesUpdated(List<Quality> qualities, Quality selected);
    void onError();
    void setAdPositions(List<Integer> adPositions);
    void setBitrate(int bitrate);
    void setGuiEventListener(PlaybackController guiEventListener);
    void setVideoInfo(PlaybackStats videoInfo);
}
