package pl.prinodex.wvdrmcallback;

import android.util.Base64;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.f;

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
     * Filled on the first getLocale call and then reused. Nothing guards it, so concurrent first
     * calls may each create one.
     */
    public static Locale defaultLocale = null;
    public String json;

    /**
     * Returns null when the text does not match the format.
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

    public static Locale getLocale() {
        // Prefers an installed locale named exactly "pl", ignoring case, and otherwise falls back
        // to the string "pl_PL".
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
     * Zone plus daylight-saving offset in milliseconds for the current moment, not for any parsed
     * date. For example, 3600000 + 3600000 = 7200000 during summer time at UTC+1.
     */
    public static long getTimezoneOffset() {
        return Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET);
    }

    @Override
    public BaseLicense parse2(String value) throws f {
        // The raw text is kept so removeField can cut the license out of it. toBytes then returns
        // that reduced text.
        this.json = value;
        JsonFactory factory = new JsonFactory();
        JsonParser parser = null;
        try {
            parser = factory.j(value);
            parser.c(JsonParser.Feature.AUTO_CLOSE_SOURCE);
            parser.q0();
            return this.parseLicense(parser);
        } finally {
            if (parser != null && !parser.isClosed()) {
                parser.close();
            }
        }
    }

    @Override
    public byte[] toBytes() {
        // Encodes with the platform default charset.
        return json.getBytes();
    }

    /**
     * Reads the top-level object one field at a time. Names without a case go to the default
     * branch.
     */
    public final BaseLicense parseLicense(JsonParser parser) throws f {
        LicenseData license = new LicenseData();

        while (parser.q0() != JsonToken.END_OBJECT) {
            String name = parser.k();
            parser.q0();
            switch (name) {
                case "object":
                    license.setLicenseDetails(this.parseLicenseDetails(parser, license));
                    break;
                case "validFrom":
                    // 'Z' is a literal in this pattern, so the text is read in the formatter's
                    // default zone and the current offset is then added. If parseDate returns
                    // null, getTime throws.
                    license.setValidFromTimestamp(parseDate(parser.n0(), "yyyy-MM-dd'T'HH:mm:ss'Z'").getTime() + getTimezoneOffset());
                    break;
                case "validTo":
                    license.setValidToTimestamp(parseDate(parser.n0(), "yyyy-MM-dd'T'HH:mm:ss'Z'").getTime() + getTimezoneOffset());
                    break;
                case "id":
                    license.setId(parser.n0());
                    break;
                case "reporting":
                    ProgramInfo info = this.parseRedEvents(parser, license);
                    license.setReporting(info);
                    break;
                default:
                    parser.r0();
            }
        }
        return license;
    }

    /**
     * status is stored on the license, not on the details. license is Base64-decoded onto the
     * license after its field is cut from json.
     */
    public final LicenseData.LicenseDetails parseLicenseDetails(JsonParser parser, LicenseData license) throws f {
        LicenseData.LicenseDetails licenseDetails = new LicenseData.LicenseDetails();

        while (parser.q0() != JsonToken.END_OBJECT) {
            String name = parser.k();
            parser.q0();
            switch (name) {
                case "device_state":
                    licenseDetails.setDeviceState(parser.n0());
                    break;
                case "status":
                    license.setStatus(parser.n0());
                    break;
                case "session_state":
                    licenseDetails.setSessionState(this.parseSessionState(parser));
                    break;
                case "message_type":
                    licenseDetails.setMessageType(parser.n0());
                    break;
                case "device_whitelist_state":
                    licenseDetails.setDeviceWhitelistState(parser.n0());
                    break;
                case "internal_status":
                    licenseDetails.setInternalStatus(parser.l0());
                    break;
                case "platform":
                    licenseDetails.setPlatform(parser.n0());
                    break;
                case "model":
                    licenseDetails.setModel(parser.n0());
                    break;
                case "make":
                    licenseDetails.setMake(parser.n0());
                    break;
                case "security_level":
                    licenseDetails.setSecurityLevel(parser.l0());
                    break;
                case "drm_cert_serial_number":
                    licenseDetails.setDrmCertSerialNumber(parser.n0());
                    break;
                case "client_max_hdcp_version":
                    licenseDetails.setClientMaxHdcpVersion(parser.n0());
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
                case "license":
                    String licenseValue = parser.n0();
                    // Cutting the field before decoding means toBytes no longer returns the
                    // encoded license.
                    this.removeField(name);
                    // Base64.decode throws IllegalArgumentException when the text is not valid
                    // Base64.
                    license.setLicense(Base64.decode(licenseValue, Base64.DEFAULT));
                    break;
                default:
                    parser.r0();
            }
        }
        return licenseDetails;
    }

    public final LicenseData.LicenseDetails.KeyInfo parseKeyInfo(JsonParser parser) {
        LicenseData.LicenseDetails.KeyInfo keyInfo = new LicenseData.LicenseDetails.KeyInfo();

        while (parser.q0() != JsonToken.END_OBJECT) {
            String name = parser.k();
            parser.q0();
            switch (name) {
                case "content_id":
                    keyInfo.setContentId(parser.n0());
                    break;
                case "key_id":
                    while (parser.q0() != JsonToken.END_ARRAY) keyInfo.addKeyId(parser.n0());
                    break;
                default:
                    parser.r0();
            }
        }
        return keyInfo;
    }

    public final LicenseData.LicenseDetails.SupportedTrack parseSupportedTracks(JsonParser parser) {
        LicenseData.LicenseDetails.SupportedTrack supportedTrack = new LicenseData.LicenseDetails.SupportedTrack();

        // supported_tracks is read as an array of objects. The outer loop runs once per element,
        // and all elements write into the same SupportedTrack.
        while (parser.q0() != JsonToken.END_ARRAY) {

            while (parser.q0() != JsonToken.END_OBJECT) {
                String name = parser.k();
                parser.q0();

                switch (name) {
                    case "type":
                        supportedTrack.setType(parser.n0());
                        break;
                    case "key_id":
                        supportedTrack.setKeyId(parser.n0());
                        break;
                    default:
                        parser.r0();
                }
            }
        }

        return supportedTrack;
    }

    public final LicenseData.LicenseDetails.ClientInfo parseClientInfo(JsonParser parser) {
        LicenseData.LicenseDetails.ClientInfo clientInfo = new LicenseData.LicenseDetails.ClientInfo();

        // Each element is read as an object with name and value. A missing member stores null for
        // that half of the pair, and a repeated name overwrites the earlier value.
        while (parser.q0() != JsonToken.END_ARRAY) {

            String tmpName = null;
            String tmpValue = null;

            while (parser.q0() != JsonToken.END_OBJECT) {
                String name = parser.k();
                parser.q0();

                switch (name) {
                    case "name":
                        tmpName = parser.n0();
                        break;
                    case "value":
                        tmpValue = parser.n0();
                        break;
                    default:
                        parser.r0();
                }
            }

            // Stored only after the whole element is read, so member order inside the object does
            // not matter.
            clientInfo.getValues().put(tmpName, tmpValue);
        }

        return clientInfo;
    }

    public final LicenseData.LicenseDetails.LicenseMetadata parseLicenseMetadata(JsonParser parser) {
        LicenseData.LicenseDetails.LicenseMetadata licenseMetadata = new LicenseData.LicenseDetails.LicenseMetadata();

        while (parser.q0() != JsonToken.END_OBJECT) {
            String name = parser.k();
            parser.q0();
            switch (name) {
                case "content_id":
                    licenseMetadata.setContentId(parser.n0());
                    break;
                case "request_type":
                    licenseMetadata.setRequestType(parser.n0());
                    break;
                case "license_type":
                    licenseMetadata.setLicenseType(parser.n0());
                    break;
                default:
                    parser.r0();
            }
        }
        return licenseMetadata;
    }

    public final LicenseData.LicenseDetails.SessionState parseSessionState(JsonParser parser) throws f {
        LicenseData.LicenseDetails.SessionState state = new LicenseData.LicenseDetails.SessionState();

        while (parser.q0() != JsonToken.END_OBJECT) {
            String name = parser.k();
            parser.q0();

            switch (name) {
                case "keybox_system_id":
                    state.setKeyboxSystemId(parser.l0());
                    break;
                case "license_counter":
                    state.setLicenseCounter(parser.l0());
                    break;
                case "license_id":
                    // Despite its name, license_id is read as a nested object into RequestInfo.
                    state.setRequestInfo(this.parseRequestInfo(parser));
                    break;

                case "signing_key":
                    state.setSigningKey(parser.n0());
                    break;
                default:
                    parser.r0();
            }
        }

        return state;
    }

    public final LicenseData.LicenseDetails.SessionState.RequestInfo parseRequestInfo(JsonParser parser) throws f {
        LicenseData.LicenseDetails.SessionState.RequestInfo requestInfo = new LicenseData.LicenseDetails.SessionState.RequestInfo();

        while (parser.q0() != JsonToken.END_OBJECT) {
            String name = parser.k();
            parser.q0();

            switch (name) {
                case "session_id":
                    requestInfo.setSessionId(parser.n0());
                    break;
                case "purchase_id":
                    requestInfo.setPurchaseId(parser.n0());
                    break;
                case "type":
                    requestInfo.setType(parser.n0());
                    break;
                case "request_id":
                    requestInfo.setRequestId(parser.n0());
                    break;
                case "version":
                    requestInfo.setVersion(parser.l0());
                    break;
                default:
                    parser.r0();
            }
        }

        return requestInfo;
    }

    /**
     * Only redevents.sellModel is kept, and it is written straight into the license. The returned
     * ProgramInfo carries an empty Rating.
     */
    public final ProgramInfo parseRedEvents(JsonParser parser, LicenseData license) {

        ProgramInfo programInfo = new ProgramInfo();
        while (parser.q0() != JsonToken.END_OBJECT) {
            String name = parser.k();
            parser.q0();
            switch (name) {
                case "redevents":
                    ProgramInfo.Rating info = this.parseSellModel(parser, license);
                    programInfo.rating = info;
                    break;
                default:
                    parser.r0();
            }
        }
        return programInfo;
    }

    public final ProgramInfo.Rating parseSellModel(JsonParser parser, LicenseData license) {
        ProgramInfo.Rating rating = new ProgramInfo.Rating();
        while (parser.q0() != JsonToken.END_OBJECT) {
            String name = parser.k();
            parser.q0();
            switch (name) {
                case "sellModel":
                    license.setSellModel(parser.n0());
                    break;
                default:
                    parser.r0();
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
        // following ',' or '}'. Example: for {"a":1,"license":"QQ==","b":2} and "license", the
        // result is {"a":1,"b":2}. When the field is last, its closing '}' is removed with it.
        String searchedValue = "\"" + name + "\"";
        int start = json.indexOf(searchedValue);
        int end = json.indexOf(searchedValue) + searchedValue.length();

        // Assumes a quoted string value. Both loops stop at the end of the text.
        for (int quotesToFind = 2; quotesToFind > 0 && end < json.length(); end++) {
            if (json.charAt(end) == '"') {
                quotesToFind--;
            }
        }
        for (int quotesToFind = 1; quotesToFind > 0 && end < json.length(); end++) {
            if (json.charAt(end) == ',' || json.charAt(end) == '}') {
                quotesToFind--;
            }
        }

        json = json.substring(0, start) + json.substring(end);
    }

}
