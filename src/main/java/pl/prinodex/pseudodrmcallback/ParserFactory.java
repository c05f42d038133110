/*
 * Always yields a new JsonLicenseParser, whatever the request; a fresh instance per call keeps
 * toBytes' stored JSON from being shared between requests.
 */
package pl.prinodex.pseudodrmcallback;

import pl.prinodex.flexidata.drmcallbacks.DrmRequest;
import pl.prinodex.gmapi.utils.ParamsMap;
import pl.prinodex.licensemanager.LicenseParser;
import pl.prinodex.licensemanager.LicenseParserFactory;

public class ParserFactory implements LicenseParserFactory {

    @Override
    public LicenseParser createParser(DrmRequest drmRequest, ParamsMap paramsMap) {
        return new JsonLicenseParser();
    }

}
