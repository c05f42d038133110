/*
 * Reads a JSON license reply into a LicenseData with Jackson's streaming parser, using one method
 * per nested object. Each parse method starts with the parser on its object's or array's opening
 * token and loops until the matching closing token. It returns on that token, so the caller's loop
 * goes on with the next field. parse2 keeps the input text in json, and reading the license field
 * cuts that entry from the text through removeField while storing the decoded bytes, so toBytes
 * returns the reply without it. Date fields go through parseDate with the locale from getLocale
 * and are shifted by getTimezoneOffset.
 */
package pl.prinodex.wvdrmcallback;

import android.util.Base64;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pl.prinodex.flexidataadapter.media.ProgramInfo;
import pl.prinodex.licensemanager.BaseLicense;
import pl.prinodex.licensemanager.LicenseParser;

/**
 * Parser for a license response in JSON form.
 */
public class LicenseJsonParser implements LicenseParser {
    /**
     * getLocale caches its result here on first call, and every instance shares it. Setting it
     * beforehand makes getLocale return that locale instead.
     */
    public static Locale defaultLocale = null;
    /**
     * Holds the raw reply given to parse2. removeField rewrites it, and toBytes encodes whatever
     * it holds at that time.
     */
    public String json;

    /**
     * Returns null when the text does not match the pattern, after printing the stack trace. A new
     * SimpleDateFormat is built on each call, so calls share no formatter.
     */
    public static Date parseDate(String date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, getLocale());
        try {
            return dateFormat.parse(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Scans the available locales once. If one whose toString is "pl" in any letter case exists,
     * that string is used; otherwise the fixed "pl_PL" is used. The string goes to new
     * Locale(String), and the result is cached in defaultLocale.
     */
    public static Locale getLocale() {
        if (defaultLocale == null) {
            String localeString = "pl_PL";
            Locale[] available = Locale.getAvailableLocales();
            for (Locale locale : available) {
                if ("pl".equalsIgnoreCase(locale.toString())) {
                    localeString = locale.toString();
                    break;
                }
            }

            defaultLocale = new Locale(localeString);
        }
        return defaultLocale;
    }

    /**
     * Adds, in milliseconds, the default time zone's raw offset and the daylight saving offset in
     * force now. For a zone one hour ahead of UTC during DST this is 3600000 + 3600000 = 7200000.
     */
    public static long getTimezoneOffset() {
        return Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET);
    }

    /**
     * json is set before parsing so that removeField can edit it during parseLicense. The first
     * nextToken moves onto the opening '{', so parseLicense begins at the first field name. The
     * finally block closes the parser, and through AUTO_CLOSE_SOURCE its source, both on return
     * and on an IOException.
     */
    @Override
    public BaseLicense parse2(String value) throws IOException {
        this.json = value;
        JsonFactory factory = new JsonFactory();
        JsonParser parser = null;
        try {
            parser = factory.createParser(value);
            parser.enable(JsonParser.Feature.AUTO_CLOSE_SOURCE);
            parser.nextToken();
            return this.parseLicense(parser);
        } finally {
            if (parser != null && !parser.isClosed()) {
                parser.close();
            }
        }
    }

    /**
     * Uses the platform default charset. After parse2 the bytes lack the license field that
     * removeField cut out.
     */
    @Override
    public byte[] toBytes() {
        return json.getBytes();
    }

    /**
     * Builds one LicenseData and passes it down to parseLicenseDetails and parseRedEvents. Those
     * methods write status, license bytes and sell model straight onto it rather than into the
     * objects they return.
     */
    public final BaseLicense parseLicense(JsonParser parser) throws IOException {
        LicenseData license = new LicenseData();

        // Each pass starts on a FIELD_NAME token. The loop ends at the '}' closing the top-level
        // object, because nested parsers consume their own closing tokens.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            // Moves onto the value. For an object or array that is its opening token, and the
            // nested method's first nextToken steps past it.
            parser.nextToken();
            switch (name) {
                case "object":
                    license.setLicenseDetails(this.parseLicenseDetails(parser, license));
                    break;
                case "validFrom":
                    // The quoted 'Z' is matched literally, so the text is read in the default time
                    // zone before the current offset is added. With an offset of 3600000, the
                    // stored value is the parsed milliseconds plus 3600000.
                    license.setValidFromTimestamp(parseDate(parser.getValueAsString(), "yyyy-MM-dd'T'HH:mm:ss'Z'").getTime() + getTimezoneOffset());
                    break;
                case "validTo":
                    license.setValidToTimestamp(parseDate(parser.getValueAsString(), "yyyy-MM-dd'T'HH:mm:ss'Z'").getTime() + getTimezoneOffset());
                    break;
                case "id":
                    license.setId(parser.getValueAsString());
                    break;
                case "reporting":
                    ProgramInfo info = this.parseRedEvents(parser, license);
                    license.setReporting(info);
                    break;
                default:
                    // For an object or array value this skips to the closing token. For a scalar
                    // it does nothing, which leaves the loop ready for the next name.
                    parser.skipChildren();
            }
        }
        return license;
    }

    /**
     * Reads the object field. Most keys go into the returned LicenseDetails, but status and
     * license are written onto the LicenseData passed in.
     */
    public final LicenseData.LicenseDetails parseLicenseDetails(JsonParser parser, LicenseData license) throws IOException {
        LicenseData.LicenseDetails licenseDetails = new LicenseData.LicenseDetails();

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            switch (name) {
                case "device_state":
                    licenseDetails.setDeviceState(parser.getValueAsString());
                    break;
                case "status":
                    license.setStatus(parser.getValueAsString());
                    break;
                case "session_state":
                    licenseDetails.setSessionState(this.parseSessionState(parser));
                    break;
                case "message_type":
                    licenseDetails.setMessageType(parser.getValueAsString());
                    break;
                case "device_whitelist_state":
                    licenseDetails.setDeviceWhitelistState(parser.getValueAsString());
                    break;
                case "internal_status":
                    licenseDetails.setInternalStatus(parser.getValueAsLong());
                    break;
                case "platform":
                    licenseDetails.setPlatform(parser.getValueAsString());
                    break;
                case "model":
                    licenseDetails.setModel(parser.getValueAsString());
                    break;
                case "make":
                    licenseDetails.setMake(parser.getValueAsString());
                    break;
                case "security_level":
                    licenseDetails.setSecurityLevel(parser.getValueAsLong());
                    break;
                case "drm_cert_serial_number":
                    licenseDetails.setDrmCertSerialNumber(parser.getValueAsString());
                    break;
                case "client_max_hdcp_version":
                    licenseDetails.setClientMaxHdcpVersion(parser.getValueAsString());
                    break;
                case "license_metadata":
                    licenseDetails.setLicenseMetadata(this.parseLicenseMetadata(parser));
                    break;
                case "client_info":
                    licenseDetails.setClientInfo(this.parseClientInfo(parser));
                    break;
                case "supported_tracks":
                    licenseDetails.setSupportedTracks(this.parseSupportedTracks(parser));
                    break;
                case "pssh_data":
                    licenseDetails.setPsshData(this.parseKeyInfo(parser));
                    break;
                // removeField edits only the stored json string, not the text the parser reads, so
                // parsing goes on normally. The first quoted "license" in json is the entry cut,
                // and the Base64 text is decoded with the DEFAULT flags.
                case "license":
                    String licenseValue = parser.getValueAsString();
                    this.removeField(name);
                    license.setLicense(Base64.decode(licenseValue, Base64.DEFAULT));
                    break;
                default:
                    parser.skipChildren();
            }
        }
        return licenseDetails;
    }

    /**
     * Reads pssh_data: content_id as text, and key_id as an array whose elements each go to
     * addKeyId.
     */
    public final LicenseData.LicenseDetails.KeyInfo parseKeyInfo(JsonParser parser) throws IOException {
        LicenseData.LicenseDetails.KeyInfo keyInfo = new LicenseData.LicenseDetails.KeyInfo();

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            switch (name) {
                case "content_id":
                    keyInfo.setContentId(parser.getValueAsString());
                    break;
                // The loop-head nextToken steps from '[' to each element and stops on ']'. key_id
                // must therefore be an array of scalars, and an empty array adds nothing.
                case "key_id":
                    while (parser.nextToken() != JsonToken.END_ARRAY) keyInfo.addKeyId(parser.getValueAsString());
                    break;
                default:
                    parser.skipChildren();
            }
        }
        return keyInfo;
    }

    /**
     * Expects supported_tracks to be an array of objects. Every element is fed, in order, into the
     * one SupportedTrack created here.
     */
    public final LicenseData.LicenseDetails.SupportedTrack parseSupportedTracks(JsonParser parser) throws IOException {
        LicenseData.LicenseDetails.SupportedTrack supportedTrack = new LicenseData.LicenseDetails.SupportedTrack();

        // The outer loop moves from '[', or from the previous element's '}', onto the next
        // element's '{'. The inner loop then reads that object's fields.
        while (parser.nextToken() != JsonToken.END_ARRAY) {

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                parser.nextToken();

                switch (name) {
                    case "type":
                        supportedTrack.setType(parser.getValueAsString());
                        break;
                    case "key_id":
                        supportedTrack.setKeyId(parser.getValueAsString());
                        break;
                    default:
                        parser.skipChildren();
                }
            }
        }

        return supportedTrack;
    }

    /**
     * Expects client_info as an array of objects with name and value fields, and turns each object
     * into one map entry.
     */
    public final LicenseData.LicenseDetails.ClientInfo parseClientInfo(JsonParser parser) throws IOException {
        LicenseData.LicenseDetails.ClientInfo clientInfo = new LicenseData.LicenseDetails.ClientInfo();

        while (parser.nextToken() != JsonToken.END_ARRAY) {

            // Reset for each element, so a missing name or value becomes null instead of carrying
            // over from the previous element.
            String tmpName = null;
            String tmpValue = null;

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                parser.nextToken();

                switch (name) {
                    case "name":
                        tmpName = parser.getValueAsString();
                        break;
                    case "value":
                        tmpValue = parser.getValueAsString();
                        break;
                    default:
                        parser.skipChildren();
                }
            }

            // HashMap accepts a null key and replaces on duplicates:
            // [{"name":"a","value":"1"},{"name":"a","value":"2"}] leaves a=2.
            clientInfo.getValues().put(tmpName, tmpValue);
        }

        return clientInfo;
    }

    public final LicenseData.LicenseDetails.LicenseMetadata parseLicenseMetadata(JsonParser parser) throws IOException {
        LicenseData.LicenseDetails.LicenseMetadata licenseMetadata = new LicenseData.LicenseDetails.LicenseMetadata();

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            switch (name) {
                case "content_id":
                    licenseMetadata.setContentId(parser.getValueAsString());
                    break;
                case "request_type":
                    licenseMetadata.setRequestType(parser.getValueAsString());
                    break;
                case "license_type":
                    licenseMetadata.setLicenseType(parser.getValueAsString());
                    break;
                default:
                    parser.skipChildren();
            }
        }
        return licenseMetadata;
    }

    /**
     * Reads session_state; the nested license_id object is handed to parseRequestInfo.
     */
    public final LicenseData.LicenseDetails.SessionState parseSessionState(JsonParser parser) throws IOException {
        LicenseData.LicenseDetails.SessionState state = new LicenseData.LicenseDetails.SessionState();

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();

            switch (name) {
                case "keybox_system_id":
                    state.setKeyboxSystemId(parser.getValueAsLong());
                    break;
                case "license_counter":
                    state.setLicenseCounter(parser.getValueAsLong());
                    break;
                case "license_id":
                    state.setRequestInfo(this.parseRequestInfo(parser));
                    break;

                case "signing_key":
                    state.setSigningKey(parser.getValueAsString());
                    break;
                default:
                    parser.skipChildren();
            }
        }

        return state;
    }

    public final LicenseData.LicenseDetails.SessionState.RequestInfo parseRequestInfo(JsonParser parser) throws IOException {
        LicenseData.LicenseDetails.SessionState.RequestInfo requestInfo = new LicenseData.LicenseDetails.SessionState.RequestInfo();

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();

            switch (name) {
                case "session_id":
                    requestInfo.setSessionId(parser.getValueAsString());
                    break;
                case "purchase_id":
                    requestInfo.setPurchaseId(parser.getValueAsString());
                    break;
                case "type":
                    requestInfo.setType(parser.getValueAsString());
                    break;
                case "request_id":
                    requestInfo.setRequestId(parser.getValueAsString());
                    break;
                case "version":
                    // getValueAsLong returns 0 when the value cannot be converted, such as
                    // non-numeric text.
                    requestInfo.setVersion(parser.getValueAsLong());
                    break;
                default:
                    parser.skipChildren();
            }
        }

        return requestInfo;
    }

    /**
     * Reads the reporting object. Only redevents is used, and the returned ProgramInfo carries
     * just the Rating from parseSellModel.
     */
    public final ProgramInfo parseRedEvents(JsonParser parser, LicenseData license) throws IOException {

        ProgramInfo programInfo = new ProgramInfo();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            switch (name) {
                case "redevents":
                    ProgramInfo.Rating info = this.parseSellModel(parser, license);
                    programInfo.rating = info;
                    break;
                default:
                    parser.skipChildren();
            }
        }
        return programInfo;
    }

    /**
     * The sellModel value is stored on the license, not on the Rating. The returned Rating holds
     * nothing read from the JSON.
     */
    public final ProgramInfo.Rating parseSellModel(JsonParser parser, LicenseData license) throws IOException {
        ProgramInfo.Rating rating = new ProgramInfo.Rating();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            switch (name) {
                case "sellModel":
                    license.setSellModel(parser.getValueAsString());
                    break;
                default:
                    parser.skipChildren();
            }
        }
        return rating;
    }

    /**
     * Removes the named field and its value from {@link #json}.
     * <p>
     * HINT: This modifies JSON.
     */
    public final void removeField(String name) {
        // Removes the first occurrence of the quoted name, the two quotes of its value, and one
        // following ','. Example: for {"a":1,"license":"QQ==","b":2} and "license", the result is
        // {"a":1,"b":2}; for {"a":1,"license":"QQ=="} it is {"a":1}.
        String searchedValue = "\"" + name + "\"";
        // start is the index of the name's opening quote. end begins just after its closing quote.
        int start = json.indexOf(searchedValue);
        int end = json.indexOf(searchedValue) + searchedValue.length();

        // The first two '"' after the name are taken as the value's quotes. The value must
        // therefore be a string with no escaped quote, which a Base64 license satisfies. end stops
        // one past the closing quote.
        for (int quotesToFind = 2; quotesToFind > 0 && end < json.length(); end++) {
            if (json.charAt(end) == '"') {
                quotesToFind--;
            }
        }
        // Counts one delimiter, not a quote: end stops one past the next ',' or '}', so a middle
        // field's trailing comma is cut too.
        for (int quotesToFind = 1; quotesToFind > 0 && end < json.length(); end++) {
            if (json.charAt(end) == ',' || json.charAt(end) == '}') {
                quotesToFind--;
            }
        }
        // A last field leaves the '}' of its object in place and takes the ',' before it instead.
        if (json.charAt(end - 1) == '}') {
            end--;
            // Steps back over whitespace from just before the name. For {"a":1, "license":"x"} it
            // reaches the ',', and the result is {"a":1}. A lone field has no ',' there, so
            // {"license":"x"} becomes {}.
            int before = start - 1;
            while (before > 0 && Character.isWhitespace(json.charAt(before))) before--;
            if (json.charAt(before) == ',') start = before;
        }

        json = json.substring(0, start) + json.substring(end);
    }

}
