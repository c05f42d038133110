/*
 * Turns a license response into a BaseLicense; toBytes gives the stored form and is read after
 * parse2.
 */
package pl.prinodex.licensemanager;

import java.io.IOException;

public interface LicenseParser {

    BaseLicense parse2(String response) throws IOException;

    byte[] toBytes();

}
