package pl.prinodex.flexidataadapter.media.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.f;

import pl.prinodex.flexidataadapter.media.KeyValue;
import pl.prinodex.flexidataadapter.media.MediaDefaults;
import pl.prinodex.flexidataadapter.media.PlaybackState;

/**
 * Reads JSON responses field by field into PlaybackState and its meta. Each helper starts inside
 * an object and returns once END_OBJECT is reached.
 */
public class MediaJsonParser {

    public static MediaDefaults parseIdentifier(JsonParser jp) throws f {
        MediaDefaults identifier = new MediaDefaults();

        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();

            switch (fieldName) {
                case "id":
                    jp.N();
                    break;
                case "cpid":
                    jp.d0();
                    break;
                default:
                    jp.r0();
            }
        }

        return identifier;
    }

    /**
     * JSON names feed setters with different names: "type" goes to setArtist, "userMessage" to
     * setAlbum and "messageId" to setGenre. Absent fields leave the meta's defaults.
     */
    public static PlaybackState.PlaybackMeta parseMessageDetails(JsonParser jp) throws f {
        PlaybackState.PlaybackMeta meta = new PlaybackState.PlaybackMeta();

        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();

            switch (fieldName) {
                case "type":
                    meta.setArtist(jp.n0());
                    break;
                case "code":
                    meta.setCode(jp.d0());
                    break;
                case "message":
                    meta.setMessage(jp.n0());
                    break;
                case "userMessage":
                    meta.setAlbum(jp.n0());
                    break;
                case "messageId":
                    meta.setGenre(jp.n0());
                    break;
                case "rulesType":
                    meta.setRulesType(jp.n0());
                    break;
                default:
                    jp.r0();
            }
        }

        return meta;
    }

    /**
     * A missing "name" or "value" leaves that member as KeyValue was constructed.
     */
    public static KeyValue parseNameValue(JsonParser jp) {
        KeyValue nv = new KeyValue();

        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();

            switch (fieldName) {
                case "name":
                    nv.key = jp.N();
                    break;
                case "value":
                    nv.value = jp.n0();
                    break;
                default:
                    jp.r0();
            }
        }

        return nv;
    }

    /**
     * "code" goes to setPosition and "message" to setTitle. The parser is closed in finally
     * whether the loop ends normally or throws.
     */
    public static PlaybackState parseResponse(String json) throws f {
        PlaybackState result;

        com.fasterxml.jackson.core.JsonFactory jfactory = new com.fasterxml.jackson.core.JsonFactory();

        JsonParser jp = null;
        try {
            jp = jfactory.j(json);
            jp.c(JsonParser.Feature.AUTO_CLOSE_SOURCE);
            jp.q0();

            result = new PlaybackState();

            while (jp.q0() != JsonToken.END_OBJECT) {
                String fieldName = jp.k();
                jp.q0(); // move to value, or START_OBJECT/START_ARRAY

                switch (fieldName) {
                    case "code": {
                        result.setPosition(jp.d0());
                        break;
                    }
                    case "message": {
                        result.setTitle(jp.n0());
                        break;
                    }
                    case "data": {
                        // "data" must be an object. parseMessageDetails reads it through its own
                        // END_OBJECT, so the outer loop continues with the next top-level field.
                        PlaybackState.PlaybackMeta meta = parseMessageDetails(jp);
                        result.setMeta(meta);
                        break;
                    }
                    default:
                        jp.r0();
                } // switch
            } // while
        } finally {
            if (jp != null && !jp.isClosed()) {
                jp.close();
            }
        }

        return result;
    }
}
