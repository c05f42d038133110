/*
 * Reads a JSON license reply shaped as {"resp": {...}} into a DrmLicense with Jackson's streaming
 * parser. parse2 keeps the text in json, and parseResponse walks resp and its nested license
 * object in three nested loops. When the license object's "object" field is read, its Base64 value
 * is decoded into the license bytes and removeField cuts that field from json, so toBytes returns
 * the reply without it. Unknown keys at every level are skipped together with their children.
 */
package pl.prinodex.wvdrmcallback;

import android.util.Base64;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import pl.prinodex.licensemanager.BaseLicense;
import pl.prinodex.licensemanager.LicenseParser;

/**
 * Parser for a license response (Widevine license request).
 *
 */
public class LicenseResponseParser implements LicenseParser {
    /**
     * Holds the reply text as given to parse2; removeField shortens it later.
     */
    public String json;

    /**
     * The first nextToken consumes the opening '{', so parseResponse starts on the first field
     * name. The finally block closes the parser whether parsing returns or throws.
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
            return this.parseResponse(parser);
        } finally {
            if (parser != null && !parser.isClosed()) {
                parser.close();
            }
        }
    }

    /**
     * Encodes json in the platform default charset, after any field removal done during parsing.
     */
    @Override
    public byte[] toBytes() {
        return json.getBytes();
    }

    public final DrmLicense parseResponse(JsonParser parser) throws IOException {
        DrmLicense drmLicense = new DrmLicense();

        // Only the top-level resp object is read. The inner loops reuse the name variable, and
        // each ends on its own '}' before control returns here.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();

            switch (name) {
                case "resp":
                    // Each inner loop starts with the parser on its object's '{' and exits on the
                    // matching '}', so the enclosing loop resumes at the next field.
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        name = parser.getCurrentName();
                        parser.nextToken();

                        switch (name) {
                            case "status":
                                drmLicense.setStatus(parser.getValueAsString());
                                break;
                            case "err_text":
                                drmLicense.setErrorText(parser.getValueAsString());
                                break;
                            case "errdesc":
                                drmLicense.setErrorDescription(parser.getValueAsString());
                                break;
                            case "license":
                                while (parser.nextToken() != JsonToken.END_OBJECT) {
                                    name = parser.getCurrentName();
                                    parser.nextToken();

                                    switch (name) {
                                        case "sell_model":
                                            drmLicense.setSellModel(parser.getValueAsString());
                                            break;
                                        case "object":
                                            /**
                                             * Base64 encoded WIDEVINE licence.
                                             */
                                            String licenseValue = parser.getValueAsString();
                                            // Cuts the first quoted "object" key in json, wherever
                                            // it sits, together with its value. The token stream
                                            // is unaffected because the parser reads the string
                                            // passed to parse2.
                                            this.removeField(name);
                                            drmLicense.setLicense(Base64.decode(licenseValue, Base64.DEFAULT));
                                            break;
                                        case "valid_from_timestamp":
                                            drmLicense.setValidFromTimestamp(parser.getValueAsLong());
                                            break;
                                        case "valid_to_timestamp":
                                            drmLicense.setValidToTimestamp(parser.getValueAsLong());
                                            break;
                                        case "qualities":
                                            // Steps from '[' through each element to ']', and
                                            // getText takes each element's text. An empty array
                                            // leaves qualities null.
                                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                                drmLicense.addQuality(parser.getText());
                                            }
                                            break;
                                        case "serverlicenseid":
                                            // getValueAsInt yields 0 for a value that cannot be
                                            // converted.
                                            drmLicense.setServerLicenseId(parser.getValueAsInt());
                                            break;
                                        default:
                                            parser.skipChildren();
                                    }
                                }
                                break;
                            case "ts":
                                // ts may come as a string or as a number read back as text.
                                // Long.parseLong throws NumberFormatException for anything else,
                                // including null, and that ends the whole parse.
                                drmLicense.setLicenseTimestamp(Long.parseLong(parser.getValueAsString()));
                                break;
                            case "bc_tv_url":
                                drmLicense.setBuyUrl(parser.getValueAsString());
                                break;
                            default:
                                parser.skipChildren();
                        }
                    }
                    break;
                    // Belongs to the outer switch despite its indentation, so every top-level key
                    // other than resp is skipped.
                    default:
                        parser.skipChildren();
            }
        }
        return drmLicense;
    }

    /**
     * Removes the named field and its value from {@link #json}.
     * <p>
     * HINT: This modifies JSON.
     */
    public final void removeField(String name) {
        // Same removal as LicenseJsonParser.removeField: first occurrence only, a quoted value,
        // then one ',' (or the ',' before it when the field is last). Example:
        // {"x":1,"object":"QQ==","y":2} with "object" becomes {"x":1,"y":2}.
        String searchedValue = "\"" + name + "\"";
        int start = json.indexOf(searchedValue);
        int end = json.indexOf(searchedValue) + searchedValue.length();

        // The value must be a quoted string with no escaped quote; end stops just past its closing
        // quote.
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
        // A last field leaves the '}' of its object in place and takes the ',' before it instead.
        if (json.charAt(end - 1) == '}') {
            end--;
            // Whitespace before the name is passed over to look for a preceding ','. If one is
            // found, start moves onto it and that comma is cut with the field.
            int before = start - 1;
            while (before > 0 && Character.isWhitespace(json.charAt(before))) before--;
            if (json.charAt(before) == ',') start = before;
        }

        json = json.substring(0, start) + json.substring(end);
    }
}
