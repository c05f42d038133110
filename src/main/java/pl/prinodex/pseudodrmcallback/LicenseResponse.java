/*
 * BaseLicense subtype filled by JsonLicenseParser. It adds the playback URL that
 * LicenseDrmCallback returns and the reporting info from which it takes the rating code.
 */
package pl.prinodex.pseudodrmcallback;

import pl.prinodex.flexidataadapter.media.ProgramInfo;
import pl.prinodex.licensemanager.BaseLicense;

public class LicenseResponse extends BaseLicense {

    public String url;
    /**
     * Its rating code becomes the stats account id.
     */
    public ProgramInfo reportingInfo;


    public ProgramInfo getReportingInfo() {
        return reportingInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setReportingInfo(ProgramInfo reportingInfo) {
        this.reportingInfo = reportingInfo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCustomParams(String customParams) {

    }

    @Override
    public void setErrorDescription(String errorDescription) {

    }

    public void setErrorCode(int errorCode) {

    }

    public void setText(String text) {

    }

}
