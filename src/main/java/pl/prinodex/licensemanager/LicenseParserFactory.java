/*
 * Chooses the LicenseParser to use for a DRM request and its parameters.
 */
package pl.prinodex.licensemanager;

import pl.prinodex.flexidata.drmcallbacks.DrmRequest;
import pl.prinodex.gmapi.utils.ParamsMap;

public interface LicenseParserFactory {

    LicenseParser createParser(DrmRequest drmRequest, ParamsMap params);

}
