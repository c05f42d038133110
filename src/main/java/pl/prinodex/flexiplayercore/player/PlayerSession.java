/*
 * Holds the state shared by player events and errors: the Player2 involved, the Stream being
 * played and a TrackInfo snapshot. Each field has two sets of accessor names. For example,
 * getPlayer, getPlayerInfo and getCurrentSource all return currentSource, and setSource and
 * setSources both write sources, so whichever call runs last wins.
 */
package pl.prinodex.flexiplayercore.player;

import pl.prinodex.flexidata.sources.Stream;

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

    /**
     * Returns the same Player2 as getPlayer, not a separate information object.
     */
    public Player2 getPlayerInfo() {
        return currentSource;
    }

    public Stream getSource() {
        return sources;
    }

    /**
     * Writes the same field as setSources.
     */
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
     * Holds the playback position, the elapsed and remaining time and a label. Only the label can
     * change after construction.
     */
    public static class TrackInfo {
        public int elapsed = 0;
        public int position = 0;
        public String label;
        /**
         * remaining is a long while position and elapsed are ints, so arithmetic that mixes them
         * is done in long.
         */
        public long remaining = 0;

        /**
         * Position comes before elapsed here, the reverse of the field order.
         */
        public TrackInfo(int position, int elapsed, long remaining, String label) {
            this.position = position;
            this.elapsed = elapsed;
            this.remaining = remaining;
            this.label = label;
        }

        public int getElapsed() {
            return elapsed;
        }

        public int getPosition() {
            return position;
        }

        public String getLabel() {
            return label;
        }

        public long getRemaining() {
            return remaining;
        }

        public void setLabel(final String label) {
            this.label = label;
        }
    }
}
