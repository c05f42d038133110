package pl.prinodex.flexidataadapter.media.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.f;

import pl.prinodex.flexidataadapter.media.ProgramInfo;
import pl.prinodex.flexidataadapter.media.ProgramInfo.CastList;
import pl.prinodex.flexidataadapter.media.ProgramInfo.Genres;
import pl.prinodex.flexidataadapter.media.ProgramInfo.ProgramDetails;
import pl.prinodex.flexidataadapter.media.ProgramInfo.ProgramMeta;
import pl.prinodex.flexidataadapter.media.ProgramInfo.Rating;

/**
 * Reads the "reporting" block into ProgramInfo. Each method is entered on its object's opening
 * token and returns at the matching END_OBJECT, with unknown keys sent to the default branch so
 * the stream stays aligned.
 */
public class EventParser {
    public static ProgramMeta parseServiceInfo(JsonParser jp) throws f {
        ProgramMeta data = new ProgramMeta();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch (fieldName) {
                case "distributor": data.distributor = jp.N(); break;
                // The accounts array appends in order. If "accounts" appears twice, both arrays
                // end up in the same list.
                case "accounts"   : while (jp.q0() != JsonToken.END_ARRAY)
                                        data.accounts.add(jp.N());
                                    break;
                case "userAgent"  : jp.N(); break;
                case "title"      : data.title = jp.N(); break;
                case "duration"   : data.duration = jp.d0(); break;
                case "categoryPath": data.categoryPath = jp.N(); break;
                case "service"    : data.service = jp.N(); break;
                case "mediaType"  : data.mediaType = jp.N(); break;
                // Each extraData element is read by MediaJsonParser.parseNameValue and appended in
                // array order.
                case "extraData": while (jp.q0() != JsonToken.END_ARRAY)
                                        data.extraData.add(MediaJsonParser.parseNameValue(jp));
                                    break;
                default           : jp.r0(); break;
            }
        }
        return data;
    }

    public static Genres parseAccountsInfo(JsonParser jp) {
        Genres data = new Genres();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch (fieldName) {
                case "accounts"     : while (jp.q0() != JsonToken.END_ARRAY)
                                            data.accounts.add(jp.N());
                                      break;
                case "userAgent"    : jp.N(); break;
                case "service"      : jp.n0(); break;
                default: jp.r0(); break;
            }
        }
        return data;
    }

    public static CastList parseCategoriesInfo(JsonParser jp) throws f {
        CastList data = new CastList();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch (fieldName) {
                case "partner"    : jp.N(); break;
                case "service"    : jp.N(); break;
                case "additionalVector"    : jp.N(); break;
                case "title"      : jp.N(); break;
                case "duration"   : jp.d0(); break;
                // Categories append in array order. A repeated key adds to the same list.
                case "categories" : while (jp.q0() != JsonToken.END_ARRAY)
                                        data.categories.add(jp.d0());
                                    break;
                case "mediaType"  : jp.N(); break;
                case "userAgent"  : jp.N(); break;
                case "accounts"   : while (jp.q0() != JsonToken.END_ARRAY)
                                        data.accounts.add(jp.N());
                                    break;
                case "keyCategory": jp.N(); break;
                case "mediaId": MediaJsonParser.parseIdentifier(jp); break;
                case "distributor": jp.N(); break;
                default: jp.r0(); break;
            }
        }
        return data;
    }

    /**
     * Only "sellModel" is stored in the Rating. The other keys are consumed so the loop stays on
     * field boundaries.
     */
    public static Rating parseSellInfo(JsonParser jp) throws f {
        Rating data = new Rating();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch (fieldName) {
                case "selectionSource" : jp.e0(-1); break;
                case "interval" : jp.d0(); break;
                case "intervalType"      : jp.N(); break;
                case "service" : jp.N(); break;
                case "algoId" : jp.e0(-1); break;
                case "mediaId": MediaJsonParser.parseIdentifier(jp); break;
                case "portal": jp.n0(); break;
                case "duration": jp.d0(); break;
                case "userAgent": jp.N(); break;
                case "sellModel": data.sellModel = jp.n0(); break;
                default: jp.r0(); break;
            }
        }
        return data;
    }

    /**
     * Only "redevents", "gprism" and "gastream" fill ProgramInfo members (rating, programMeta,
     * details). A block missing from the input leaves that member at ProgramInfo's default. A
     * repeated block key replaces the earlier result.
     */
    public static ProgramInfo parseEvents(JsonParser jp) throws f {
        ProgramInfo data = new ProgramInfo();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch (fieldName) {
                case "gstream": parseCategoriesInfo(jp); break;
                case "redevents": data.rating = parseSellInfo(jp); break;
                case "gprism": data.programMeta = parseServiceInfo(jp); break;
                case "gaviews": parseAccountsInfo(jp); break;
                case "gastream": data.details = parseMediaMetadata(jp); break;
                default: jp.r0(); break;
            }
        }
        return data;
    }

    /**
     * For a repeated scalar key, the later value wins. Accounts accumulate across repeats. Keys
     * missing from the object leave ProgramDetails' own defaults.
     */
    public static ProgramDetails parseMediaMetadata(JsonParser jp) throws f {
        ProgramDetails data = new ProgramDetails();
        while (jp.q0() != JsonToken.END_OBJECT) {
            String fieldName = jp.k();
            jp.q0();
            switch (fieldName) {
                // Accounts append in order, so a second "accounts" array extends the list rather
                // than replacing it.
                case "accounts"   : while (jp.q0() != JsonToken.END_ARRAY)
                                        data.accounts.add(jp.N());
                                    break;
                case "premiereDate"  : data.premiereDate = jp.n0(); break;
                case "service"    : data.service = jp.n0(); break;
                case "title"      : data.title = jp.n0(); break;
                case "duration"   : data.duration = jp.d0(); break;
                case "series"   : data.series = jp.n0(); break;
                case "typology"   : data.typology = jp.n0(); break;
                case "partner"    : data.partner = jp.n0(); break;
                case "functionalCategory": data.functionalCategory = jp.n0(); break;
                case "mediaId"    : MediaJsonParser.parseIdentifier(jp); break;
                case "mediaType"  : jp.n0(); break;
                case "distributor": data.distributor = jp.n0(); break;
                case "categoryPath": data.categoryPath = jp.n0(); break;
                case "userAgent"  : jp.N(); break;
                default           : jp.r0(); break;
            }
        }
        return data;
    }

}
