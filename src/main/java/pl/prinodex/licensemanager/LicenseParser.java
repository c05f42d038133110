package pl.prinodex.licensemanager;

import com.fasterxml.jackson.core.f;

/**
 * toBytes reports on the last string given to parse2, so call parse2 first on the same instance.
 */
public interface LicenseParser {

    BaseLicense parse2(String response) throws f;

    byte[] toBytes();

}
