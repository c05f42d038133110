/*
 * Reads one JSON object of watch progress from a streaming Jackson parser into a new
 * WatchProgress, one field at a time. The parser must sit on the object's START_OBJECT token. On
 * return it sits on the matching END_OBJECT, so the caller can carry on from the next token.
 */
package pl.prinodex.flexidataadapter.media.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

import pl.prinodex.flexidataadapter.media.WatchProgress;

public class WatchStatusParser {

    public static WatchProgress parseWatchStatus(JsonParser parser) throws IOException {
        WatchProgress watchProgress = new WatchProgress();
        // Each pass reads a field name and then steps onto its value. The loop ends at this
        // object's closing brace.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            switch (fieldName) {
                case "lastWatchTime":
                    watchProgress.lastWatchTime = parser.getText();
                    break;
                case "lastDuration":
                    watchProgress.lastDuration = parser.getValueAsInt();
                    break;
                case "lastPercent":
                    watchProgress.lastPercent = parser.getValueAsDouble();
                    break;
                case "seenDuration":
                    watchProgress.seenDuration = parser.getValueAsInt();
                    break;
                case "seenPercent":
                    watchProgress.seenPercent = parser.getValueAsInt();
                    break;
                case "mediaId":
                    MediaJsonParser.parseIdentifier(parser);
                    break;
                default:
                    // Unknown fields are skipped whole, nested objects and arrays included, so the
                    // loop stays at this object's level.
                    parser.skipChildren();
                    break;
            }
        }
        return watchProgress;
    }
}
