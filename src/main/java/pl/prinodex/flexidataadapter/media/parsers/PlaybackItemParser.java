/*
 * Turns a playback JSON string into a MediaDescriptor through a tree of static readers, one per
 * nested object or list. parse creates the Jackson parser, steps onto the root START_OBJECT and
 * hands it to parsePlaybackItem. parsePlaybackItem routes each top-level block to its reader: the
 * media item and its display and playback parts are read here, "reporting" goes to EventParser and
 * "watchedContentData" to WatchStatusParser. MediaJsonParser reads identifier and name-value
 * elements. A caller that uses one reader directly must first move the parser onto that value's
 * opening token, as parse does for the root.
 */
package pl.prinodex.flexidataadapter.media.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.prinodex.flexidataadapter.media.MarkerRange;
import pl.prinodex.flexidataadapter.media.MediaDefaults;
import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexidataadapter.media.MediaLink;
import pl.prinodex.flexidataadapter.media.MediaSource;
import pl.prinodex.flexidataadapter.media.MediaSource.DrmInfo;
import pl.prinodex.flexidataadapter.media.SubtitleInfo;
import pl.prinodex.flexidataadapter.media.WatchProgress;

/**
 * Builds a MediaDescriptor from one playback JSON document, reading fields in stream order. Each
 * object loop stops at its END_OBJECT token and each list loop at END_ARRAY. So every helper is entered
 * on the opening token of its value and leaves on the matching closing token. Unknown keys go to
 * the default branch, which keeps the stream aligned for the next field.
 */
public class PlaybackItemParser {
    public static String TAG = "PlaybackItemParser";
    /**
     * Static and mutable, so switching it on makes every later parse in the process log its full
     * input JSON at debug level.
     */
    public static boolean debugLogging = false;

    /**
     * Returns a MediaDescriptor whose payload holds the input's bytes. A parse error propagates as
     * an IOException and nothing is returned. The finally block closes the parser whether or not
     * parsing succeeded.
     */
    public static MediaDescriptor parse(String json) throws IOException {
        JsonFactory factory = new JsonFactory();
        JsonParser jp = null;
        MediaDescriptor mediaItem = null;
        try {
            if (debugLogging) Log.d(TAG, json);
            jp = factory.createParser(json);
            // With AUTO_CLOSE_SOURCE set, the reader that Jackson wraps around the string is
            // closed together with the parser.
            jp.enable(JsonParser.Feature.AUTO_CLOSE_SOURCE);
            // Moves onto the root START_OBJECT, the token parsePlaybackItem expects to be entered
            // on.
            jp.nextToken();
            mediaItem = parsePlaybackItem(jp);
            // getBytes uses the platform default charset, so non-ASCII text is encoded by that
            // charset and not by any JSON setting.
            mediaItem.setPayload(json.getBytes());
        } finally {
            // jp is null only when createParser itself threw, and then there is nothing to close.
            if (jp != null && !jp.isClosed())
                jp.close();
        }
        return mediaItem;
    }

    /**
     * A field absent from the input leaves the matching MediaDescriptor member at its own
     * default. A repeated key is parsed again, and the later value replaces the earlier one.
     */
    public static MediaDescriptor parsePlaybackItem(JsonParser jp) throws IOException {
        MediaDescriptor item = new MediaDescriptor();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // Moves from the key onto its value, the token that every branch below starts on.
            jp.nextToken();
            switch(fieldName) {
                case "mediaItem"         : item.mediaSet = parseMediaItem(jp); break;
                case "playbackQueue"     : parseQueue(jp); break;
                // The reporting block goes to EventParser.parseEvents, which fills only the
                // program-info parts it recognizes.
                case "reporting"         : item.programInfo = EventParser.parseEvents(jp); break;
                case "watchedContentData": item.watchProgress =  parseWatchedContent(jp); break;
                case "ads"               : item.advertConfig =  parseAds(jp); break;
                default: jp.skipChildren();
            }
        }
        return item;
    }

    /**
     * Fills one MediaSet from the "mediaItem" object. The "playback" branch stores the parsed
     * MediaData and also copies its mediaType to provider.providerId. So providerId takes
     * MediaData's default when the playback object has no "mediaType", and a later "playback" key
     * replaces both values.
     */
    public static MediaDescriptor.MediaSet parseMediaItem(JsonParser jp) throws IOException {
        MediaDescriptor.MediaSet mediaSet = new MediaDescriptor.MediaSet();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch(fieldName) {
                // Keys land in differently named members: "id" in sourceUrl and sessionId, "cpid"
                // in sourceCount, and the playback media type in provider.providerId.
                case "id"         : mediaSet.sourceUrl = mediaSet.sessionId = jp.getText(); break;
                case "mediaId"     : MediaJsonParser.parseIdentifier(jp); break;
                case "displayInfo": mediaSet.header = parseDisplayInfo(jp); break;
                case "cpid": mediaSet.sourceCount =  jp.getValueAsInt(); break;
                case "playback": mediaSet.data = parsePlayback(jp); mediaSet.provider.providerId = mediaSet.data.mediaType; break;
                default: jp.skipChildren();
            }
        }
        return mediaSet;
    }

    /**
     * Reads a "camerasInfo" object into a ChapterList, with one Chapter per element of its
     * "cameras" array, in array order.
     */
    public static MediaDescriptor.ChapterList parseCameraSources(JsonParser jp) throws IOException {
        MediaDescriptor.ChapterList array = new MediaDescriptor.ChapterList();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            // Only the "cameras" array is read. Each element must be an object, because
            // parseCameraSource loops until END_OBJECT.
            if ("cameras".equals(fieldName)) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    MediaDescriptor.ChapterList.Chapter cam = parseCameraSource(jp);
                    array.chapters.add(cam);
                }

            }
            else jp.skipChildren();
        }
        return array;
    }

    public static MediaDescriptor.ChapterList.Chapter parseCameraSource(JsonParser jp) throws IOException {
        MediaDescriptor.ChapterList.Chapter result = new MediaDescriptor.ChapterList.Chapter();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch(fieldName) {
                // getValueAsBoolean gives false for a non-scalar value, and the skipChildren after
                // it moves past an object or array. So a "default" value of any shape keeps the
                // loop aligned.
                case "default" : jp.getValueAsBoolean(); jp.skipChildren(); break;
                case "id"      : jp.getValueAsInt(); break;
                // "mediaSources" is read by the same stream reader as the playback sources, so it
                // must be an array of objects.
                case "mediaSources": parseStreams(jp); break;
                default: jp.skipChildren();
            }
        }
        return result;
    }

    /**
     * Walks one element of a "camerasDisplay" cameras array. "position" must be an object, because
     * parsePoint loops until END_OBJECT.
     */
    public static MediaDescriptor.Thumbnails.Thumbnail parseCameraEntry(JsonParser jp) throws IOException {
        MediaDescriptor.Thumbnails.Thumbnail result = new MediaDescriptor.Thumbnails.Thumbnail();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch(fieldName) {
                case "default"  : jp.getValueAsBoolean(); break;
                case "id"       : jp.getValueAsInt(); break;
                case "position" : parsePoint(jp); break;
                case "name"     : jp.getValueAsString(); break;
                default: jp.skipChildren();
            }
        }
        return result;
    }

    /**
     * Starts on START_OBJECT. Scalar "x" and "y" values are consumed in place, and any other key's
     * value is skipped.
     */
    public static MediaDescriptor.Thumbnails.Thumbnail.ThumbnailSize parsePoint(JsonParser jp) throws IOException {
        MediaDescriptor.Thumbnails.Thumbnail.ThumbnailSize result = new MediaDescriptor.Thumbnails.Thumbnail.ThumbnailSize();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch(fieldName) {
                case "x"  : jp.getValueAsInt(); break;
                case "y"  : jp.getValueAsInt(); break;
                default: jp.skipChildren();
            }
        }
        return result;
    }

    /**
     * Counterpart of parseCameraSources for the "camerasDisplay" object: each "cameras" element
     * becomes a Thumbnail, appended in array order, and every element must be an object.
     */
    public static MediaDescriptor.Thumbnails parseCameras(JsonParser jp) throws IOException {
        MediaDescriptor.Thumbnails array = new MediaDescriptor.Thumbnails();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ("cameras".equals(fieldName)) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    MediaDescriptor.Thumbnails.Thumbnail cam = parseCameraEntry(jp);
                    array.thumbnails.add(cam);
                }

            }
            else jp.skipChildren();
        }
        return array;
    }

    public static WatchProgress parseWatchedContent(JsonParser jp) throws IOException {
        // Delegates entirely to WatchStatusParser, which must start on the value's first token and
        // finish on its last.
        return WatchStatusParser.parseWatchStatus(jp);
    }

    /**
     * Entered on START_ARRAY. Each element is read by parseIdentifier from its first token, and
     * the list keeps input order and duplicates. An empty array gives an empty list.
     */
    public static List<MediaDefaults> parseMediaList(JsonParser jp) throws IOException {
        List<MediaDefaults> array = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            array.add(MediaJsonParser.parseIdentifier(jp));
        }
        return array;
    }


    public static MediaDescriptor.MediaSet.MediaHeader parseDisplayInfo(JsonParser jp) throws IOException {
        MediaDescriptor.MediaSet.MediaHeader header = new MediaDescriptor.MediaSet.MediaHeader();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch(fieldName) {
                case "title" : header.title = jp.getText(); break;
                // getValueAsInt reads 12 or "12" as 12, and turns text such as "PG", or a null,
                // into 0.
                case "ageGroup": header.ageGroup = jp.getValueAsInt(); break;
                case "subtitles": header.subtitles = parseSubtitles(jp); break;
                case "camerasDisplay": parseCameras(jp); break;
                default: jp.skipChildren();
            }
        }
        return header;
    }

    /**
     * Only "successors" is read, and it must be an array because parseMediaList reads until
     * END_ARRAY.
     */
    public static MediaDescriptor.EmptyConfig parseQueue(JsonParser jp) throws IOException {
        MediaDescriptor.EmptyConfig item = new MediaDescriptor.EmptyConfig();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ("successors".equals(fieldName)) {
                parseMediaList(jp);
            } else jp.skipChildren();
        }
        return  item;
    }

    /**
     * Fills MediaData from the "playback" object. "mediaSources" must be an array of objects and
     * "timeline" an array of marker objects. "duration" goes through getValueAsInt, so a
     * non-numeric value becomes 0.
     */
    public static MediaDescriptor.MediaSet.MediaData parsePlayback(JsonParser jp) throws IOException {
        MediaDescriptor.MediaSet.MediaData data = new  MediaDescriptor.MediaSet.MediaData();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch (fieldName) {
                case "mediaType": data.mediaType = jp.getText(); break;
                case "mediaId": MediaJsonParser.parseIdentifier(jp); break;
                case "mediaSources" : data.sources = parseStreams(jp); break;
                case "duration" : data.duration = jp.getValueAsInt(); break;
                case "camerasInfo" : parseCameraSources(jp); break;
                case "timeline" : data.markers = parseTimeline(jp); break;
                default : jp.skipChildren(); break;
            }
        }
        return  data;
    }

    /**
     * Builds a map keyed by each marker's "type", entered on START_ARRAY with every element an
     * object. A repeated type replaces the earlier marker:
     * [{"type":"intro","start":0,"stop":30},{"type":"intro","start":5,"stop":40}] leaves one
     * entry, intro from 5 to 40. A marker without "type" is stored under whatever
     * MarkerRange.marker holds by default.
     */
    public static HashMap<String, MarkerRange> parseTimeline(JsonParser jp) throws IOException {
        HashMap<String, MarkerRange> data = new HashMap<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
                MarkerRange marker = new MarkerRange();
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String field = jp.getCurrentName();
                    jp.nextToken();
                    switch (field) {
                        case "start": marker.start = jp.getValueAsInt(); break;
                        case "stop" : marker.end = jp.getValueAsInt(); break;
                        case "type" : marker.marker = jp.getText(); break;
                        default : jp.skipChildren(); break;
                    }
                }
                // The put runs only after the inner loop reaches END_OBJECT, so the key is the
                // element's "type" wherever that key appears in the element, not only when it
                // comes first.
                data.put(marker.marker, marker);
        }
        return  data;
    }

    /**
     * Reads an array of stream objects into MediaSource entries in array order, one per element,
     * even when an element is an empty object. Several keys land in members with other names: "id"
     * in language, "quality" in label, "keyId" in mimeType and "accessMethod" in type.
     */
    public static List<MediaSource> parseStreams(JsonParser jp) throws IOException {
        List<MediaSource> streams = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            MediaSource opts = new MediaSource();
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                jp.nextToken();
                switch(fieldName) {
                    // Both "url" and "stream" write opts.url, so whichever comes later in the
                    // object wins: {"url":"a","stream":"b"} gives "b".
                    case "url"      : opts.url = jp.getText(); break;
                    case "stream"   : opts.url = jp.getText(); break;
                    case "drmTypes"      :
                        // drmTypes may be a list or a single value. A list adds each element in
                        // order and a single value adds its text, so "x" and ["x"] both give tags
                        // [x].
                        if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                opts.tags.add(jp.getText());
                            }
                        } else {
                            opts.tags.add(jp.getText());
                        }
                        break;
                    case "accessMethod" : opts.type = jp.getText(); break;
                    case "id" : opts.language = jp.getValueAsString(); break;
                    case "quality" : opts.label = jp.getText(); break;
                    case "keyId" : opts.mimeType = jp.getText(); break;
                    case "fileFormat" : jp.getText(); break;
                    // getBooleanValue accepts only a JSON true or false and throws
                    // JsonParseException, an IOException, for anything else. So a quoted "true"
                    // ends the whole parse.
                    case "granted": jp.getBooleanValue(); break;
                    case "size" : jp.getValueAsLong(); break;
                    case "allowDownload": jp.getBooleanValue(); break;
                    case "authorizationServices": opts.drm = parseAuthorizationServices(jp); break;
                    default: jp.skipChildren(); break;
                }
            }
            streams.add(opts);
        }
        return streams;
    }

    public static DrmInfo.DrmEmpty parseWidevineLicense(JsonParser jp) throws IOException {
        DrmInfo.DrmEmpty key = new DrmInfo.DrmEmpty();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch(fieldName) {
                case "version" : jp.getText();  break;
                case "url"      : jp.getText(); break;
                case "getWidevineLicenseUrl"      : jp.getText(); break;
                default:
                    // the url key is matched regardless of case
                    if (fieldName.equalsIgnoreCase("url")) jp.getText();
                    else jp.skipChildren();
                    break;
            }
        }
        return key;
    }

    /**
     * keyValue takes the last url-like key in stream order: "url", "getPseudoLicenseUrl", or url
     * in any other casing. For example, {"URL":"a","getPseudoLicenseUrl":"b"} gives "b". The exact
     * lower-case "url" is caught by its own case before it reaches the default branch.
     */
    public static DrmInfo.DrmKey parsePseudoLicense(JsonParser jp) throws IOException {
        DrmInfo.DrmKey key = new DrmInfo.DrmKey();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch(fieldName) {
                case "version" : jp.getText();  break;
                case "url"      : key.keyValue = jp.getText(); break;
                case "getPseudoLicenseUrl"      : key.keyValue = jp.getText(); break;
                default:
                    // the url key is matched regardless of case
                    if (fieldName.equalsIgnoreCase("url")) key.keyValue = jp.getText();
                    else jp.skipChildren();
                    break;
            }
        }
        return key;
    }

    /**
     * Only the "pseudo" block sets info.key. A repeated "pseudo" replaces the earlier key, and
     * without one info.key keeps DrmInfo's default.
     */
    public static DrmInfo parseAuthorizationServices(JsonParser jp) throws IOException {
        DrmInfo info = new DrmInfo();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch(fieldName) {
                case "pseudo" : info.key = parsePseudoLicense(jp); break;
                case "widevine"      : parseWidevineLicense(jp); break;
                default: jp.skipChildren(); break;
            }
        }
        return info;
    }


    /**
     * Reads an array of subtitle objects into SubtitleInfo entries in array order. The "format"
     * text is passed as it is to setFormatFromName.
     */
    public static List<SubtitleInfo> parseSubtitles(JsonParser jp) throws IOException {
        List<SubtitleInfo> streams = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            SubtitleInfo opts = new SubtitleInfo();
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                jp.nextToken();
                switch(fieldName) {
                    case "src"     : opts.subtitleUrl = jp.getText();  break;
                    case "name"      : opts.language = jp.getText(); break;
                    case "format"      : opts.setFormatFromName(jp.getText()); break;
                    // isDefault must be a JSON boolean: getBooleanValue throws JsonParseException
                    // for a quoted "true" or for null, which ends the parse.
                    case "isDefault" : opts.isDefault = jp.getBooleanValue(); break;
                    default: jp.skipChildren(); break;
                }
            }
            streams.add(opts);
        }
        return streams;
    }

    /**
     * Fills AdvertConfig from the "ads" object. "tags" elements are read with getValueAsString, so
     * a null element adds null and a number adds its text. Each "extraData" element goes to
     * parseNameValue.
     */
    public static MediaDescriptor.AdvertConfig parseAds(JsonParser jp) throws IOException {
        MediaDescriptor.AdvertConfig config = new MediaDescriptor.AdvertConfig();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch (fieldName) {
                case "adserver":
                    config.defaultAdvert = jp.getText();
                    break;
                case "tags":
                    while (jp.nextToken() != JsonToken.END_ARRAY)
                        config.advertIds.add(jp.getValueAsString());
                    break;
                case "extraData":
                    while (jp.nextToken() != JsonToken.END_ARRAY)
                        config.adverts.add(MediaJsonParser.parseNameValue(jp));
                    break;
                case "placements":
                    // Placements are keyed by their "position" text, so of two placements at the
                    // same position only the later one is kept:
                    // [{"id":"u1","position":"pre"},{"id":"u2","position":"pre"}] leaves pre
                    // mapped to the link whose linkUrl is u2.
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        MediaLink link = parsePlacement(jp);
                        config.advertUrls.put(link.linkId, link);
                    }
                    break;
                default:
                    jp.skipChildren();
            }
        }
        return config;
    }

    /**
     * A placement's "id" becomes linkUrl and its "position" becomes linkId, the key that parseAds
     * stores it under. A placement without "position" keeps MediaLink's default linkId.
     */
    public static MediaLink parsePlacement(JsonParser in) throws IOException {
        MediaLink link = new MediaLink();
        while (in.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = in.getCurrentName();
            in.nextToken();
            switch (fieldName) {
                case "id": link.linkUrl = in.getText(); break;
                case "position": link.linkId = in.getText(); break;
                default: in.skipChildren();
            }
        }
        return link;
    }
}
