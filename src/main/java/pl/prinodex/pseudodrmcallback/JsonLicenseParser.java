/*
 * Reads a license out of a JSON response with Jackson's streaming parser. parse2 keeps the raw
 * text for toBytes and starts parseResponse at the root object. Two shapes are accepted: fields
 * wrapped in a resp object, which parseResponseObject reads with the license fields nested under
 * license, or license fields placed directly in the root. Either way parseLicenseFields fills in
 * the license fields and skips unknown ones.
 */
package pl.prinodex.pseudodrmcallback;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import pl.prinodex.flexidataadapter.media.parsers.EventParser;
import pl.prinodex.licensemanager.BaseLicense;
import pl.prinodex.licensemanager.LicenseParser;

public class JsonLicenseParser implements LicenseParser {

    /**
     * The last text given to parse2. toBytes encodes it with the default charset and throws
     * NullPointerException if parse2 has not run.
     */
    public String json;

    @Override
    public byte[] toBytes() {
        return json.getBytes();
    }

    @Override
    public BaseLicense parse2(String response) throws IOException {
        this.json = response;
        LicenseResponse licenseResponse = null;
        JsonFactory factory = new JsonFactory();
        JsonParser parser = null;
        try {
            parser = factory.createParser(json);
            parser.enable(JsonParser.Feature.AUTO_CLOSE_SOURCE);
            // Moves onto the root START_OBJECT, so parseResponse's loop starts at the first field
            // name.
            parser.nextToken();
            licenseResponse = parseResponse(parser, response);
        } finally {
            if (parser != null && !parser.isClosed()) {
                parser.close();
            }
        }
        return licenseResponse;
    }

    /**
     * Each pass lands on a field name, and an empty root object returns null. For example,
     * {"resp":{"status":"ok","license":{"id":"7"}}} gives a response with status ok and id 7.
     */
    public static LicenseResponse parseResponse(JsonParser parser, String response) throws IOException {

        LicenseResponse licenseResponse = null;

        while (parser.nextToken() != JsonToken.END_OBJECT) {

            final String fieldName = parser.getCurrentName();

            if ("resp".equals(fieldName)) {
                parser.nextToken();
                licenseResponse = parseResponseObject(parser);
            } else {
                // Any other field means the root holds the license fields itself. Its name is
                // passed on so it is not lost, and the loop stops because parseLicenseFields
                // consumes the rest of the root. For example, {"id":"7","url":"u"} gives id 7 and
                // url u.
                licenseResponse = new LicenseResponse();
                parseLicenseFields(parser, licenseResponse, fieldName);
                break;
            }
        }
        return licenseResponse;
    }

    public static LicenseResponse parseResponseObject(JsonParser parser) throws IOException {

        LicenseResponse licenseResponse = new LicenseResponse();

        while (parser.nextToken() != JsonToken.END_OBJECT) {

            String fieldName = parser.getCurrentName();

            // Steps from the field name to its value before the switch reads it.
            parser.nextToken();
            switch (fieldName) {
                case "status":
                    licenseResponse.setStatus(parser.getText());
                    break;
                case "ts":
                    licenseResponse.setLicenseTimestamp(parser.getValueAsLong());
                    break;
                case "license":
                    // Reads the nested license object up to its closing brace.
                    parseLicenseFields(parser, licenseResponse, null);
                    break;
                case "errcode":
                    licenseResponse.setErrorCode(parser.getValueAsInt());
                    break;
                case "err_text":
                    licenseResponse.setErrorText(parser.getText());
                    break;
                case "errdesc":
                    licenseResponse.setErrorDescription(parser.getText());
                    break;
                case "customparams":
                    licenseResponse.setCustomParams(parser.getText());
                    break;
                case "text":
                    licenseResponse.setText(parser.getText());
                    break;
                default:
                    // skipChildren passes over an object or array value whole and does nothing for
                    // a scalar.
                    parser.skipChildren();
                    break;
            }
        }

        return licenseResponse;
    }

    // A non-null fieldName is a name the caller has already read; it is handled first.
    public static void parseLicenseFields(JsonParser parser, LicenseResponse licenseResponse, String fieldName) throws IOException {

        // A pending name short-circuits the condition, so no token is read for it, because the
        // parser already sits on that field name. Later passes advance to the next field name or
        // to the closing brace.
        while (fieldName != null || parser.nextToken() != JsonToken.END_OBJECT) {

            String currentName;
            if (fieldName == null) {
                currentName = parser.getCurrentName();
            } else {
                currentName = fieldName;
                fieldName = null;
            }

            parser.nextToken();
            switch (currentName) {
                case "id":
                    licenseResponse.setId(parser.getValueAsString());
                    break;
                case "valid_from_timestamp":
                    licenseResponse.setValidFromTimestamp(parser.getValueAsLong());
                    break;
                case "validFrom":
                    licenseResponse.setValidFromStr(parser.getValueAsString());
                    break;
                case "valid_to_timestamp":
                    licenseResponse.setValidToTimestamp(parser.getValueAsLong());
                    break;
                case "validTo":
                    licenseResponse.setValidToStr(parser.getValueAsString());
                    break;
                case "serverlicenseid":
                    // A value that can't be read as an int gives 0.
                    licenseResponse.setServerLicenseId(parser.getValueAsInt(0));
                    break;
                case "url":
                    licenseResponse.setUrl(parser.getValueAsString());
                    break;
                case "reporting":
                    // EventParser.parseEvents receives the parser positioned on the reporting
                    // value.
                    licenseResponse.setReportingInfo(EventParser.parseEvents(parser));
                    break;
                case "sell_model":
                    licenseResponse.setSellModel(parser.getValueAsString());
                    break;
                default:
                    parser.skipChildren();
                    break;
            }
        }
    }

}
