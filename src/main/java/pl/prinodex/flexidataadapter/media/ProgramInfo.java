package pl.prinodex.flexidataadapter.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Program metadata: titles, details, genres and rating.
 */
public class ProgramInfo {
    /**
     * The "gprism" block, under the names the Prism report reads; mediaType holds the duration in
     * seconds.
     */
    public static class ProgramMeta {
        public String title;
        public String siteName;
        public String genre;
        public int mediaType;
        public List<KeyValue> meta;
        public String providerId;
        public String contentId;
        public List<String> tags;

        public ProgramMeta() {
            this.tags = new ArrayList<String>();
            this.meta = new ArrayList<KeyValue>();
        }
    }

    /**
     * The "gastream" block, under the names the audience report reads.
     */
    public static class ProgramDetails {
        public String title;
        public String contentId;
        public List<String> tags;
        public String genre;
        public String programId;
        public String duration;
        public int mediaType;
        public String serverHost;
        public String account;
        public String adId;
        public String ignored;

        public ProgramDetails() {
            this.tags = new ArrayList<String>();
            // -1 marks an unknown media type.
            this.mediaType = -1;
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

    /**
     * Categories of the item; never null, empty until the player fills in a default.
     */
    public static class CategoryData {
        public List<String> categories = new ArrayList<String>();
    }

    public ProgramMeta prism;
    public ProgramDetails audience;
    public Rating rating;
    public CategoryData categoryData;

    public ProgramInfo() {
        this.categoryData = new CategoryData();
    }


}
