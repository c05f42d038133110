package pl.prinodex.flexidataadapter.media.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.prinodex.flexidataadapter.media.MarkerRange;
import pl.prinodex.flexidataadapter.media.MediaDefaults;
import pl.prinodex.flexidataadapter.media.MediaItem;
import pl.prinodex.flexidataadapter.media.MediaLink;
import pl.prinodex.flexidataadapter.media.MediaSource;
import pl.prinodex.flexidataadapter.media.MediaSource.DrmInfo;
import pl.prinodex.flexidataadapter.media.SubtitleInfo;
import pl.prinodex.flexidataadapter.media.WatchProgress;

/**
 * Builds a MediaItem from one playback JSON document, reading fields in stream order. Each object
 * loop stops at its END_OBJECT token and each list loop at END_ARRAY. So every helper is entered
 * on the opening token of its value and leaves on the matching closing token. Unknown keys go to
 * the default branch, which keeps the stream aligned for the next field.
 */
public class PlaybackItemParser {
    public static String TAG = "PlaybackItemParser";
    /**
     * When true, the whole JSON input goes to the debug log before parsing, including every URL it
     * carries.
     */
    public static boolean debugLogging = false;

    /**
     * Parses one complete document and returns the item only if nothing threw. The raw input is
     * attached as the payload.
     */
    public static MediaItem parse(String json) throws f {
        JsonFactory factory = new JsonFactory();
        JsonParser jp = null;
        MediaItem mediaItem = null;
        try {
            if (debugLogging) Log.d(TAG, json);
            // jp stays null if parser creation throws, which is why the finally block checks it
            // before closing.
            jp = factory.j(json);
            jp.c(JsonParser.Feature.AUTO_CLOSE_SOURCE);
            jp.q0();
            mediaItem = parsePlaybackItem(jp);
            // getBytes() without a charset uses the platform default charset. The payload is set
            // only after all fields parsed, so a failure never returns a partly built item.
            mediaItem.setPayload(json.getBytes());
        } finally {
            // Runs on success and failure alike, so the parser is released even when a nested
            // helper throws midway.
            if (jp != null && !jp.isClosed())
                jp.close();
        }
        return mediaItem;
    }

    /**
     * A field absent from the input leaves the matching MediaItem member at MediaItem's own
     * default. A repeated key is parsed again, and the later value replaces the earlier one.
     */
    public static MediaItem parsePlaybackItem(JsonParser jp) throws f {
        MediaItem item = new MediaItem();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch(fieldName) {
                case "mediaItem"         : item.mediaSet = parseMediaItem(jp); break;
                case "playbackQueue"     : parseQueue(jp); break;
                case "reporting"         : item.programInfo = EventParser.parseEvents(jp); break;
                // The watched-content block is handed on to WatchStatusParser.
                case "watchedContentData": item.watchProgress =  parseCamerasInfo(jp); break;
                case "ads"               : item.advertConfig =  parseAds(jp); break;
                default: jp.r0();
            }
        }
        return item;
    }

    public static MediaItem.MediaSet parseMediaItem(JsonParser jp) throws f {
        MediaItem.MediaSet mediaSet = new MediaItem.MediaSet();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch(fieldName) {
                // Keys land in differently named members: "id" in sourceUrl and "cpid" in
                // sourceCount.
                case "id"         : mediaSet.sourceUrl = jp.N(); break;
                case "mediaId"     : MediaJsonParser.parseIdentifier(jp); break;
                case "displayInfo": mediaSet.header = parseDisplayInfo(jp); break;
                case "cpid": mediaSet.sourceCount =  jp.d0(); break;
                case "playback": mediaSet.data = parsePlayback(jp); break;
                default: jp.r0();
            }
        }
        return mediaSet;
    }

    public static MediaItem.ChapterList parseCameraSources(JsonParser jp) throws f {
        MediaItem.ChapterList array = new MediaItem.ChapterList();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            // Only the "cameras" array is read. Each element must be an object, because
            // parseMediaSource loops until END_OBJECT.
            if ("cameras".equals(fieldName)) {
                while (jp.q0() != JsonToken.END_ARRAY) {
                    MediaItem.ChapterList.Chapter cam = parseMediaSource(jp);
                    array.chapters.add(cam);
                }

            }
            else jp.r0();
        }
        return array;
    }

    public static MediaItem.ChapterList.Chapter parseMediaSource(JsonParser jp) throws f {
        MediaItem.ChapterList.Chapter result = new MediaItem.ChapterList.Chapter();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch(fieldName) {
                case "default" : jp.R(); jp.r0(); break;
                case "id"      : jp.d0(); break;
                case "mediaSources": parseStreams(jp); break;
                default: jp.r0();
            }
        }
        return result;
    }

    public static MediaItem.Thumbnails.Thumbnail parseCameraEntry(JsonParser jp) throws f {
        MediaItem.Thumbnails.Thumbnail result = new MediaItem.Thumbnails.Thumbnail();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch(fieldName) {
                case "default"  : jp.R(); break;
                case "id"       : jp.d0(); break;
                case "position" : parsePoint(jp); break;
                case "name"     : jp.n0(); break;
                default: jp.r0();
            }
        }
        return result;
    }

    public static MediaItem.Thumbnails.Thumbnail.ThumbnailSize parsePoint(JsonParser jp) throws f {
        MediaItem.Thumbnails.Thumbnail.ThumbnailSize result = new MediaItem.Thumbnails.Thumbnail.ThumbnailSize();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch(fieldName) {
                case "x"  : jp.d0(); break;
                case "y"  : jp.d0(); break;
                default: jp.r0();
            }
        }
        return result;
    }

    public static MediaItem.Thumbnails parseCameras(JsonParser jp) throws f {
        MediaItem.Thumbnails array = new MediaItem.Thumbnails();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            if ("cameras".equals(fieldName)) {
                // Each "cameras" element must be an object, because parseCameraEntry loops until
                // END_OBJECT.
                while (jp.q0() != JsonToken.END_ARRAY) {
                    MediaItem.Thumbnails.Thumbnail cam = parseCameraEntry(jp);
                    array.thumbnails.add(cam);
                }

            }
            else jp.r0();
        }
        return array;
    }

    public static WatchProgress parseCamerasInfo(JsonParser jp) throws f {
        return WatchStatusParser.parseWatchStatus(jp);
    }

    public static List<MediaDefaults> parseMediaList(JsonParser jp) throws f {
        List<MediaDefaults> array = new ArrayList<>();
        while (jp.q0() != JsonToken.END_ARRAY) {
            array.add(MediaJsonParser.parseIdentifier(jp));
        }
        return array;
    }


    public static MediaItem.MediaSet.MediaHeader parseDisplayInfo(JsonParser jp) throws f {
        MediaItem.MediaSet.MediaHeader header = new MediaItem.MediaSet.MediaHeader();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch(fieldName) {
                case "title" : header.title = jp.N(); break;
                case "ageGroup": header.ageGroup = jp.d0(); break;
                case "subtitles": header.subtitles = parseTracks(jp); break;
                case "camerasDisplay": parseCameras(jp); break;
                default: jp.r0();
            }
        }
        return header;
    }

    public static MediaItem.EmptyConfig parseQueue(JsonParser jp) throws f {
        MediaItem.EmptyConfig item = new MediaItem.EmptyConfig();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            if ("successors".equals(fieldName)) {
                parseMediaList(jp);
            } else jp.r0();
        }
        return  item;
    }

    public static MediaItem.MediaSet.MediaData parsePlayback(JsonParser jp) throws f {
        MediaItem.MediaSet.MediaData data = new  MediaItem.MediaSet.MediaData();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch (fieldName) {
                case "mediaType": data.mediaType = jp.N(); break;
                case "mediaId": MediaJsonParser.parseIdentifier(jp); break;
                case "mediaSources" : data.mediaSources = parseStreams(jp); break;
                case "duration" : data.duration = jp.d0(); break;
                case "camerasInfo" : parseCameraSources(jp); break;
                case "timeline" : data.timeline = parseTimeline(jp); break;
                default : jp.r0(); break;
            }
        }
        return  data;
    }

    /**
     * Markers are keyed by their "type" value, and an empty array gives an empty map. Two markers
     * of the same type keep only the later one. A marker without "type" is stored under
     * MarkerRange's default marker value.
     */
    public static HashMap<String, MarkerRange> parseTimeline(JsonParser jp) throws f {
        HashMap<String, MarkerRange> data = new HashMap<>();
        while (jp.q0() != JsonToken.END_ARRAY) {
                MarkerRange marker = new MarkerRange();
                while (jp.q0() != JsonToken.END_OBJECT) {
                    String field = jp.k();
                    jp.q0();
                    switch (field) {
                        case "start": marker.start = jp.d0(); break;
                        case "stop" : marker.end = jp.d0(); break;
                        case "type" : marker.marker = jp.N(); break;
                        default : jp.r0(); break;
                    }
                }
                data.put(marker.marker, marker);
        }
        return  data;
    }

    /**
     * Adds one MediaSource per array element, even when the element is an empty object.
     */
    public static List<MediaSource> parseStreams(JsonParser jp) throws f {
        List<MediaSource> streams = new ArrayList<>();
        while (jp.q0() != JsonToken.END_ARRAY) {
            MediaSource opts = new MediaSource();
            while (jp.q0() != JsonToken.END_OBJECT) {
                String fieldName = jp.k();
                jp.q0();
                switch(fieldName) {
                    // "url" and "stream" both write opts.url, so whichever comes later in the
                    // object wins.
                    case "url"      : opts.url = jp.N(); break;
                    case "stream"   : opts.url = jp.N(); break;
                    case "drmTypes"      :
                        // drmTypes may be an array or a single value, and both forms append to
                        // tags. A repeated drmTypes key adds to the same list.
                        if (jp.u() == JsonToken.START_ARRAY) {
                            while (jp.q0() != JsonToken.END_ARRAY) {
                                opts.tags.add(jp.N());
                            }
                        } else {
                            opts.tags.add(jp.N());
                        }
                        break;
                    // These keys fill differently named members: accessMethod to type, id to
                    // language, quality to label, keyId to mimeType. Downstream readers of
                    // MediaSource depend on this mapping.
                    case "accessMethod" : opts.type = jp.N(); break;
                    case "id" : opts.language = jp.n0(); break;
                    case "quality" : opts.label = jp.N(); break;
                    case "keyId" : opts.mimeType = jp.N(); break;
                    case "fileFormat" : jp.N(); break;
                    case "granted": jp.d(); break;
                    case "size" : jp.l0(); break;
                    case "allowDownload": jp.d(); break;
                    case "authorizationServices": opts.drm = parseAuthorizationServices(jp); break;
                    default: jp.r0(); break;
                }
            }
            streams.add(opts);
        }
        return streams;
    }

    public static DrmInfo.DrmEmpty parseWidevineLicense(JsonParser jp) {
        DrmInfo.DrmEmpty key = new DrmInfo.DrmEmpty();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch(fieldName) {
                case "version" : jp.N();  break;
                case "url"      : jp.N(); break;
                case "getWidevineLicenseUrl"      : jp.N(); break;
                // The exact key "url" is taken by the case above, so this branch only sees other
                // casings such as "URL".
                default:
                    // the url key is matched regardless of case
                    if (fieldName.equalsIgnoreCase("url")) jp.N();
                    else jp.r0();
                    break;
            }
        }
        return key;
    }

    public static DrmInfo.DrmKey parsePseudoLicense(JsonParser jp) {
        DrmInfo.DrmKey key = new DrmInfo.DrmKey();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch(fieldName) {
                case "version" : jp.N();  break;
                // "url", "getPseudoLicenseUrl" and any other casing of "url" all write keyValue.
                // The last one present in the object wins.
                case "url"      : key.keyValue = jp.N(); break;
                case "getPseudoLicenseUrl"      : key.keyValue = jp.N(); break;
                default:
                    // the url key is matched regardless of case
                    if (fieldName.equalsIgnoreCase("url")) key.keyValue = jp.N();
                    else jp.r0();
                    break;
            }
        }
        return key;
    }

    public static DrmInfo parseAuthorizationServices(JsonParser jp) {
        DrmInfo info = new DrmInfo();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch(fieldName) {
                // Only "pseudo" fills info.key. A repeated "pseudo" block replaces the earlier
                // key.
                case "pseudo" : info.key = parsePseudoLicense(jp); break;
                case "widevine"      : parseWidevineLicense(jp); break;
                default: jp.r0(); break;
            }
        }
        return info;
    }


    public static List<SubtitleInfo> parseTracks(JsonParser jp) throws f {
        List<SubtitleInfo> streams = new ArrayList<>();
        while (jp.q0() != JsonToken.END_ARRAY) {
            SubtitleInfo opts = new SubtitleInfo();
            while (jp.q0() != JsonToken.END_OBJECT) {
                String fieldName = jp.k();
                jp.q0();
                switch(fieldName) {
                    case "src"     : opts.subtitleUrl = jp.N();  break;
                    case "name"      : opts.language = jp.N(); break;
                    // The format arrives as a name and is stored through setFormatFromName rather
                    // than as raw text.
                    case "format"      : opts.setFormatFromName(jp.N()); break;
                    case "isDefault" : opts.isDefault = jp.d(); break;
                    default: jp.r0(); break;
                }
            }
            streams.add(opts);
        }
        return streams;
    }

    public static MediaItem.AdvertConfig parseAds(JsonParser jp) {
        MediaItem.AdvertConfig config = new MediaItem.AdvertConfig();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch (fieldName) {
                case "adserver":
                    config.defaultAdvert = jp.N();
                    break;
                case "tags":
                    // "tags" and "extraData" append. A repeated key adds more entries instead of
                    // replacing the earlier ones.
                    while (jp.q0() != JsonToken.END_ARRAY)
                        config.advertIds.add(jp.n0());
                    break;
                case "extraData":
                    while (jp.q0() != JsonToken.END_ARRAY)
                        config.adverts.add(MediaJsonParser.parseNameValue(jp));
                    break;
                case "placements":
                    // Placements are keyed by their "position" value, while "id" goes into
                    // linkUrl. Placements sharing a position keep only the later one. One without
                    // "position" is keyed by MediaLink's default linkId.
                    while (jp.q0() != JsonToken.END_ARRAY) {
                        MediaLink link = parseQueueItem(jp);
                        config.advertUrls.put(link.linkId, link);
                    }
                    break;
                default:
                    jp.r0();
            }
        }
        return config;
    }

    /**
     * Reads one placement object. A key that appears twice keeps its later value.
     */
    public static MediaLink parseQueueItem(JsonParser in) {
        MediaLink link = new MediaLink();
        while (in.q0() != JsonToken.END_OBJECT) {
            String fieldName = in.k();
            in.q0();
            switch (fieldName) {
                case "id": link.linkUrl = in.N(); break;
                case "position": link.linkId = in.N(); break;
                default: in.r0();
            }
        }
        return link;
    }
}
