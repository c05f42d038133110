/*
 * Reads JSON into playback objects with Jackson's streaming JsonParser. parseResponse creates a
 * parser over a string, expects a top-level object and maps its "code", "message" and "data"
 * fields, passing "data" to parseMessageDetails. The other helpers follow one pattern. Called with
 * the parser on an object's START_OBJECT, they read a field name, step to its value and dispatch,
 * until the matching END_OBJECT. They skip unknown values whole and leave the parser on that
 * END_OBJECT for the caller.
 */
package pl.prinodex.flexidataadapter.media.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

import pl.prinodex.flexidataadapter.media.KeyValue;
import pl.prinodex.flexidataadapter.media.MediaDefaults;
import pl.prinodex.flexidataadapter.media.PlaybackState;

public class MediaJsonParser {

    public static MediaDefaults parseIdentifier(JsonParser jp) throws IOException {
        MediaDefaults identifier = new MediaDefaults();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            switch (fieldName) {
                case "id":
                    jp.getText();
                    break;
                case "cpid":
                    jp.getValueAsInt();
                    break;
                default:
                    // On START_OBJECT or START_ARRAY, skipChildren jumps to the matching end
                    // token, so a nested object's END_OBJECT cannot end this loop early. On a
                    // scalar it does nothing.
                    jp.skipChildren();
            }
        }

        return identifier;
    }

    public static PlaybackState.PlaybackMeta parseMessageDetails(JsonParser jp) throws IOException {
        PlaybackState.PlaybackMeta meta = new PlaybackState.PlaybackMeta();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            // Example: {"type":"t","code":5,"message":"m"} sets artist "t", rating 5 and key "m".
            // A code that cannot be read as a number gives 0 from getValueAsInt.
            switch (fieldName) {
                case "type":
                    meta.setArtist(jp.getValueAsString());
                    break;
                case "code":
                    meta.setRating(jp.getValueAsInt());
                    break;
                case "message":
                    meta.setKey(jp.getValueAsString());
                    break;
                case "userMessage":
                    meta.setAlbum(jp.getValueAsString());
                    break;
                case "messageId":
                    meta.setGenre(jp.getValueAsString());
                    break;
                case "rulesType":
                    meta.setLabel(jp.getValueAsString());
                    break;
                default:
                    jp.skipChildren();
            }
        }

        return meta;
    }

    public static KeyValue parseNameValue(JsonParser jp) throws IOException {
        KeyValue nv = new KeyValue();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            switch (fieldName) {
                case "name":
                    nv.key = jp.getText();
                    break;
                case "value":
                    nv.value = jp.getValueAsString();
                    break;
                default:
                    jp.skipChildren();
            }
        }

        return nv;
    }

    public static PlaybackState parseResponse(String json) throws IOException {
        PlaybackState result;

        com.fasterxml.jackson.core.JsonFactory jfactory = new com.fasterxml.jackson.core.JsonFactory();

        JsonParser jp = null;
        try {
            jp = jfactory.createParser(json);
            jp.enable(JsonParser.Feature.AUTO_CLOSE_SOURCE);
            // Moves onto the top-level START_OBJECT, so the input must begin with an object.
            jp.nextToken();

            result = new PlaybackState();
            // an error without "data" keeps empty details, which its callers read
            result.setMeta(new PlaybackState.PlaybackMeta());

            // Example: {"code":404,"message":"Not found","data":{"userMessage":"u"}} gives
            // position 404, title "Not found" and meta album "u".
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

                switch (fieldName) {
                    case "code": {
                        result.setPosition(jp.getValueAsInt());
                        break;
                    }
                    case "message": {
                        result.setTitle(jp.getValueAsString());
                        break;
                    }
                    case "data": {
                        PlaybackState.PlaybackMeta meta = parseMessageDetails(jp);
                        result.setMeta(meta);
                        break;
                    }
                    default:
                        jp.skipChildren();
                } // switch
            } // while
        } finally {
            // The parser is closed even when parsing throws, and AUTO_CLOSE_SOURCE makes closing
            // it also close the underlying source. IOExceptions still reach the caller.
            if (jp != null && !jp.isClosed()) {
                jp.close();
            }
        }

        return result;
    }
}
