/*
 * Bean for the current playback position, title and descriptive metadata, each read and written
 * through plain getters and setters.
 */
package pl.prinodex.flexidataadapter.media;

public class PlaybackState {
    public int position;
    public PlaybackMeta meta;
    public String title;

    public int getPosition() {
        return this.position;
    }

    public PlaybackMeta getMeta() {
        return this.meta;
    }

    public String getTitle() {
        return this.title;
    }

    public void setPosition( int position ) {
        this.position = position;
    }

    public void setMeta( PlaybackMeta meta ) {
        this.meta = meta;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    /**
     * Keeps album, artist and genre as fields, each set and read directly.
     */
    public static class PlaybackMeta {
        public String album;
        public String artist;
        public String genre;

        public String getGenre() {
            return this.genre;
        }

        public String getArtist() {
            return this.artist;
        }

        public String getAlbum() {
            return this.album;
        }

        public void setRating( int rating ) {

        }

        public void setKey( String s ) {

        }

        public void setGenre( String genre ) {
            this.genre = genre;
        }

        public void setLabel( String s ) {

        }

        public void setArtist( String artist ) {
            this.artist = artist;
        }

        public void setAlbum( String album ) {
            this.album = album;
        }
    }
}
