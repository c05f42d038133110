package pl.prinodex.flexidataadapter.media.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.f;

import pl.prinodex.flexidataadapter.media.WatchProgress;

public class WatchStatusParser {

    public static WatchProgress parseWatchStatus(JsonParser parser) throws f {
        WatchProgress watchProgress = new WatchProgress();
        // The loop ends at the first END_OBJECT it sees. Any case that meets a nested object must
        // consume all of it, or the nested closing token ends this loop early.
        while (parser.q0() != JsonToken.END_OBJECT) {
            String fieldName = parser.k();
            parser.q0();
            // A String switch throws NullPointerException when fieldName is null.
            switch (fieldName) {
                case "lastWatchTime":
                    watchProgress.a = parser.N();
                    break;
                case "lastDuration":
                    watchProgress.b = parser.d0();
                    break;
                case "lastPercent":
                    watchProgress.c = parser.V();
                    break;
                case "seenDuration":
                    watchProgress.d = parser.d0();
                    break;
                case "seenPercent":
                    watchProgress.e = parser.d0();
                    break;
                case "mediaId":
                    MediaJsonParser.parseIdentifier(parser);
                    break;
                default:
                    parser.r0();
                    break;
            }
        }
        return watchProgress;
    }
}
