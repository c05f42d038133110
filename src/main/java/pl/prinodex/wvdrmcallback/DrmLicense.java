/*
 * DrmLicense adds to BaseLicense the decoded license bytes and the quality names that the response
 * parsers store, each set as the parser meets the matching field.
 */
package pl.prinodex.wvdrmcallback;

import java.util.ArrayList;
import java.util.List;

import pl.prinodex.licensemanager.BaseLicense;

public class DrmLicense extends BaseLicense {
    public byte[] license;
    public List<String> qualities;

    /**
     * Adds quality. List is lazy-initialized.
     */
    public void addQuality(String quality) {
        if (qualities == null) {
            qualities = new ArrayList<String>();
        }
        this.qualities.add(quality);
    }

    public byte[] getLicense() {
        return license;
    }

    public void setLicense(byte[] license) {
        this.license = license;
    }
}
