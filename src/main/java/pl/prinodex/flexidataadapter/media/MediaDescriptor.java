/*
 * Holds the parsed description of one media item: the media set with its header, playback data,
 * sources and markers, plus advert settings, program info and watch progress. MediaSourceFactory
 * reads mediaSet.data to build the playback streams and advertConfig to request adverts. The
 * nested types are plain holders with public fields and no checks.
 */
package pl.prinodex.flexidataadapter.media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaDescriptor {
    /**
     * Groups the header, playback data and provider of the item; provider starts non-null, so its
     * id can be set without a check.
     */
    public static class MediaSet {
        public static class MediaData {
            public int duration;
            public String mediaType;
            public List<MediaSource> sources;
            public HashMap<String, MarkerRange> markers;
        }

        public static class MediaHeader {
            public int ageGroup;
            public String title;
            public List<SubtitleInfo> subtitles;
        }

        /**
         * Who provides the item; providerId is the playback media type ("vod", "live").
         */
        public static class Provider {
            public String providerId;
        }

        public MediaHeader header;
        public MediaData data;
        public String sourceUrl;
        public int sourceCount;
        /**
         * Stats session of the item: its media id, and 0 for the first playback.
         */
        public String sessionId;
        public int sequence;
        public Provider provider = new Provider();
    }

    /**
     * The chapter list starts empty, and Chapter carries no data of its own.
     */
    public static class ChapterList {
        public static class Chapter {
        }

        public List<Chapter> chapters;

        public ChapterList() {
            chapters = new ArrayList<Chapter>();
        }
    }

    public static class Thumbnails {
        public static class Thumbnail {
            public static class ThumbnailSize {
            }
        }

        public List<Thumbnail> thumbnails;

        public Thumbnails() {
            this.thumbnails = new ArrayList<Thumbnail>();
        }
    }


    public MediaSet mediaSet;
    public AdvertConfig advertConfig;
    public ProgramInfo programInfo;
    public WatchProgress watchProgress;
    public String mediaId;


    /**
     * Reads through mediaSet.header, so both must be set before the call; it returns the stored
     * list itself, which may be null.
     */
    public List<SubtitleInfo> getSubtitleList() {
        return mediaSet.header.subtitles;
    }

    public static class AdvertConfig {
        public enum AdvertType {VIDEO, SWIRLY, OVERLAY}

        public List<KeyValue> adverts;
        public Map<String, MediaLink> advertUrls;
        public List<String> advertIds;
        public String defaultAdvert;

        /**
         * Starts every collection empty and the default advert null, so lookups and loops work
         * before any config is parsed.
         */
        public AdvertConfig() {
            defaultAdvert = null;
            adverts = new ArrayList<KeyValue>();
            advertUrls = new HashMap<String, MediaLink>();
            advertIds = new ArrayList<String>();
        }

        /**
         * Copies the advert pairs into a map; when a key repeats, the later pair's value wins, and
         * an empty list gives an empty map.
         */
        public HashMap<String, String> toAdvertMap() {
            HashMap<String, String> map = new HashMap<String, String>();
            for ( KeyValue configAdvert : adverts ) {
                map.put( configAdvert.key, configAdvert.value );
            }

            return map;
        }

        /**
         * Maps each type to its key in advertUrls ("video", "swirly" or "overlay") and returns
         * that link's URL, or null when the key is absent. Example: OVERLAY with only a "video"
         * entry gives null.
         */
        public String getUrlByType( AdvertType advType ) {
            String result = null;
            switch ( advType ) {
                case VIDEO:
                    if ( advertUrls.containsKey( "video" ) ) {
                        result = advertUrls.get( "video" ).linkUrl;
                    }

                    break;

                case SWIRLY:
                    if ( advertUrls.containsKey( "swirly" ) ) {
                        result = advertUrls.get( "swirly" ).linkUrl;
                    }

                    break;

                case OVERLAY:
                    if ( advertUrls.containsKey( "overlay" ) ) {
                        result = advertUrls.get( "overlay" ).linkUrl;
                    }

                    break;

                // None of the three enum values reaches this branch; it would read the video link.
                default:
                    if ( advertUrls.containsKey( "video" ) ) {
                        result = advertUrls.get( "video" ).linkUrl;
                    }

                    break;
            }

            return result;
        }

    }

    public static class EmptyConfig {

    }

    public void setPayload( byte[] payload ) {

    }
}
