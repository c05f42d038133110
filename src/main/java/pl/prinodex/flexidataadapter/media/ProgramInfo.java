package pl.prinodex.flexidataadapter.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Program metadata: titles, details, genres and rating.
 */
public class ProgramInfo {
    public static class ProgramMeta {
        public String title;
        public String originalTitle;
        public String kind;
        public int episode;
        public List<KeyValue> meta;
        public String seriesTitle;
        public String seriesId;
        public List<String> tags;

        public ProgramMeta() {
            this.tags = new ArrayList<String>();
            this.meta = new ArrayList<KeyValue>();
        }
    }

    public static class ProgramDetails {
        public String title;
        public String subtitle;
        public List<String> tags;
        public String coverUrl;
        public String trailerUrl;
        public String copyright;
        public int year;
        public String country;
        public String director;
        public String writer;
        public String producer;

        public ProgramDetails() {
            this.tags = new ArrayList<String>();
            // -1 marks an unknown year.
            this.year = -1;
        }
    }

    public static class CastList {
        public List<String> actors;
        public List<Integer> actorIds;

        public CastList() {
            this.actors = new ArrayList<String>();
            this.actorIds = new ArrayList<Integer>();
        }
    }

    public static class Genres {
        public List<String> names;

        public Genres() {
            this.names = new ArrayList<String>();
        }
    }

    public static class Rating {
        public String code;
    }

    public ProgramMeta programMeta;
    public ProgramDetails details;
    public Rating rating;

    public ProgramInfo() {

    }


}
