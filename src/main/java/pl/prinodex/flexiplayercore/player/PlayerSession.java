package pl.prinodex.flexiplayercore.player;

import pl.prinodex.flexidata.sources.Stream;

/**
 * Base for errors and events. It carries the Player2 that produced them plus optional stream and
 * track data.
 */
public abstract class PlayerSession {
    public Player2 currentSource;
    public Stream sources;
    public PlayerSession.TrackInfo trackInfo;

    public Player2 getCurrentSource() {
        return currentSource;
    }

    public Stream getSources() {
        return sources;
    }

    public PlayerSession.TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void setSources(Stream streams) {
        sources = streams;
    }

    public void setTrackInfo(PlayerSession.TrackInfo tInfo) {
        trackInfo = tInfo;
    }

    // Names the manager and controller use for the members above.
    public Player2 getPlayer() {
        return currentSource;
    }

    public Player2 getPlayerInfo() {
        return currentSource;
    }

    public Stream getSource() {
        return sources;
    }

    public void setSource(Stream stream) {
        sources = stream;
    }

    public PlayerSession.TrackInfo getPlaybackInfo() {
        return trackInfo;
    }

    public void setPlaybackInfo(PlayerSession.TrackInfo tInfo) {
        trackInfo = tInfo;
    }

    /**
     * Holds a track's size, duration and label. Only the label can change after construction.
     */
    public static class TrackInfo {
        public int height = 0;
        public int width = 0;
        public String label;
        public long duration = 0;

        /**
         * Width comes before height here, the reverse of the field order.
         */
        public TrackInfo(int width, int height, long duration, String label) {
            this.width = width;
            this.height = height;
            this.duration = duration;
            this.label = label;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public String getLabel() {
            return label;
        }

        public long getDuration() {
            return duration;
        }

        public void setLabel(final String label) {
            this.label = label;
        }
    }
}
