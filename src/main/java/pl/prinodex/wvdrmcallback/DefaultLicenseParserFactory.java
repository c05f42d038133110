/*
 * Maps each licence request to a new LicenseParser, looking only at the runtime type of its
 * parameter map and never at the DrmRequest.
 */
package pl.prinodex.wvdrmcallback;

import pl.prinodex.flexidata.drmcallbacks.DrmRequest;
import pl.prinodex.gmapi.httprequests.QueryParams;
import pl.prinodex.gmapi.utils.ParamsMap;
import pl.prinodex.licensemanager.LicenseParser;
import pl.prinodex.licensemanager.LicenseParserFactory;

/**
 * Chooses the Widevine parser by the request path: the raw HTTP path (QueryParams) answers in the
 * "resp" form, the JSON-RPC path with the licence object. A new parser is made per request.
 */
public class DefaultLicenseParserFactory implements LicenseParserFactory {

    @Override
    public LicenseParser createParser(DrmRequest drmRequest, ParamsMap params) {
        // A null map also fails the instanceof test and so gets LicenseJsonParser, as does any
        // ParamsMap that is not a QueryParams.
        return params instanceof QueryParams ? new LicenseResponseParser() : new LicenseJsonParser();
    }
}
