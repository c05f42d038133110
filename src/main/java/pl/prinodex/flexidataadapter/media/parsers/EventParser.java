/*
 * Reads the blocks found under a playback document's "reporting" key into the ProgramInfo parts.
 * parseEvents dispatches on each block key, and each other method fills one part. Every method
 * starts with the parser on its object's START_OBJECT and loops over key and value pairs until
 * END_OBJECT. After the second nextToken moves onto the value, each branch must leave the parser
 * on that value's last token: the scalar itself, or the matching END_ARRAY or END_OBJECT. Keys
 * often land in members with other names, so the switches are the only map between JSON keys and
 * fields.
 */
package pl.prinodex.flexidataadapter.media.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

import pl.prinodex.flexidataadapter.media.ProgramInfo;
import pl.prinodex.flexidataadapter.media.ProgramInfo.CastList;
import pl.prinodex.flexidataadapter.media.ProgramInfo.Genres;
import pl.prinodex.flexidataadapter.media.ProgramInfo.ProgramDetails;
import pl.prinodex.flexidataadapter.media.ProgramInfo.ProgramMeta;
import pl.prinodex.flexidataadapter.media.ProgramInfo.Rating;

public class EventParser {
    /**
     * Fills ProgramMeta from one "gprism" block. String keys are read with getText, so a JSON null
     * arrives as the text "null", not as null. "duration" goes through getValueAsInt into
     * mediaType: 90 or "90" gives 90, and a non-numeric text such as "n/a" gives 0.
     */
    public static ProgramMeta parseServiceInfo(JsonParser jp) throws IOException {
        ProgramMeta data = new ProgramMeta();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch (fieldName) {
                case "distributor": data.siteName = jp.getText(); break;
                // The value must be an array whose elements are single scalar tokens. Each one is
                // appended to tags in input order, duplicates included, and the loop ends on
                // END_ARRAY.
                case "accounts"   : while (jp.nextToken() != JsonToken.END_ARRAY)
                                        data.tags.add(jp.getText());
                                    break;
                case "userAgent"  : jp.getText(); break;
                case "title"      : data.title = jp.getText(); break;
                case "duration"   : data.mediaType = jp.getValueAsInt(); break;
                case "categoryPath": data.genre = jp.getText(); break;
                case "service"    : data.providerId = jp.getText(); break;
                case "mediaType"  : data.contentId = jp.getText(); break;
                // Each array element is handed to MediaJsonParser.parseNameValue on its own first
                // token. That call must return on the element's last token, so this loop can see
                // END_ARRAY.
                case "extraData": while (jp.nextToken() != JsonToken.END_ARRAY)
                                        data.meta.add(MediaJsonParser.parseNameValue(jp));
                                    break;
                // skipChildren jumps from a START_OBJECT or START_ARRAY to its matching end and
                // does nothing on a scalar, so an unknown value of any shape leaves the parser on
                // its last token.
                default           : jp.skipChildren(); break;
            }
        }
        return data;
    }

    /**
     * Only the "accounts" array reaches the result, as the names list. The other keys are consumed
     * so the loop keeps its place.
     */
    public static Genres parseAccountsInfo(JsonParser jp) throws IOException {
        Genres data = new Genres();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch (fieldName) {
                case "accounts"     : while (jp.nextToken() != JsonToken.END_ARRAY)
                                            data.names.add(jp.getText());
                                      break;
                case "userAgent"    : jp.getText(); break;
                case "service"      : jp.getValueAsString(); break;
                default: jp.skipChildren(); break;
            }
        }
        return data;
    }

    /**
     * Collects two separate lists from a "gstream" block: the "categories" numbers go into
     * actorIds and the "accounts" strings into actors. Nothing pairs the two lists, so their
     * lengths can differ.
     */
    public static CastList parseCategoriesInfo(JsonParser jp) throws IOException {
        CastList data = new CastList();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch (fieldName) {
                case "partner"    : jp.getText(); break;
                case "service"    : jp.getText(); break;
                case "additionalVector"    : jp.getText(); break;
                case "title"      : jp.getText(); break;
                case "duration"   : jp.getValueAsInt(); break;
                case "categories" : while (jp.nextToken() != JsonToken.END_ARRAY)
                                        data.actorIds.add(jp.getValueAsInt());
                                    break;
                case "mediaType"  : jp.getText(); break;
                case "userAgent"  : jp.getText(); break;
                case "accounts"   : while (jp.nextToken() != JsonToken.END_ARRAY)
                                        data.actors.add(jp.getText());
                                    break;
                case "keyCategory": jp.getText(); break;
                case "mediaId": MediaJsonParser.parseIdentifier(jp); break;
                case "distributor": jp.getText(); break;
                default: jp.skipChildren(); break;
            }
        }
        return data;
    }

    /**
     * Of a "redevents" block only "sellModel" is kept, as Rating.code. getValueAsString turns a
     * number into its text, so 3 becomes "3", and turns a JSON null into null.
     */
    public static Rating parseSellInfo(JsonParser jp) throws IOException {
        Rating data = new Rating();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch (fieldName) {
                case "selectionSource" : jp.getValueAsInt(-1); break;
                case "interval" : jp.getValueAsInt(); break;
                case "intervalType"      : jp.getText(); break;
                case "service" : jp.getText(); break;
                case "algoId" : jp.getValueAsInt(-1); break;
                case "mediaId": MediaJsonParser.parseIdentifier(jp); break;
                case "portal": jp.getValueAsString(); break;
                case "duration": jp.getValueAsInt(); break;
                case "userAgent": jp.getText(); break;
                case "sellModel": data.code = jp.getValueAsString(); break;
                default: jp.skipChildren(); break;
            }
        }
        return data;
    }

    /**
     * Only "redevents", "gprism" and "gastream" fill ProgramInfo members (rating, prism,
     * audience). A block missing from the input leaves that member at ProgramInfo's default. A
     * repeated block key replaces the earlier result.
     */
    public static ProgramInfo parseEvents(JsonParser jp) throws IOException {
        ProgramInfo data = new ProgramInfo();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            // Each block handler begins on the block's START_OBJECT and returns on its END_OBJECT,
            // so the next nextToken lands on the following key. For that to hold, each named block
            // value must be an object.
            switch (fieldName) {
                case "gstream": parseCategoriesInfo(jp); break;
                case "redevents": data.rating = parseSellInfo(jp); break;
                case "gprism": data.prism = parseServiceInfo(jp); break;
                case "gaviews": parseAccountsInfo(jp); break;
                case "gastream": data.audience = parseMediaMetadata(jp); break;
                default: jp.skipChildren(); break;
            }
        }
        return data;
    }

    /**
     * Fills ProgramDetails from a "gastream" block. Unlike parseServiceInfo, it reads strings with
     * getValueAsString, so "title": null stores null here, where parseServiceInfo would store
     * "null". Keys map to members with other names: "typology" to duration as text, "duration" as
     * an int to mediaType, "partner" to serverHost and "distributor" to adId.
     */
    public static ProgramDetails parseMediaMetadata(JsonParser jp) throws IOException {
        ProgramDetails data = new ProgramDetails();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            switch (fieldName) {
                case "accounts"   : while (jp.nextToken() != JsonToken.END_ARRAY)
                                        data.tags.add(jp.getText());
                                    break;
                case "premiereDate"  : data.contentId = jp.getValueAsString(); break;
                case "service"    : data.genre = jp.getValueAsString(); break;
                case "title"      : data.title = jp.getValueAsString(); break;
                case "duration"   : data.mediaType = jp.getValueAsInt(); break;
                case "series"   : data.programId = jp.getValueAsString(); break;
                case "typology"   : data.duration = jp.getValueAsString(); break;
                case "partner"    : data.serverHost = jp.getValueAsString(); break;
                case "functionalCategory": data.account = jp.getValueAsString(); break;
                case "mediaId"    : MediaJsonParser.parseIdentifier(jp); break;
                case "mediaType"  : jp.getValueAsString(); break;
                case "distributor": data.adId = jp.getValueAsString(); break;
                case "categoryPath": data.ignored = jp.getValueAsString(); break;
                case "userAgent"  : jp.getText(); break;
                default           : jp.skipChildren(); break;
            }
        }
        return data;
    }

}
