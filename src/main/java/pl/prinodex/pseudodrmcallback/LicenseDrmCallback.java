/*
 * Session that obtains a license for a player source through LicenseManager and reports its
 * identifiers. executeRequest builds the session parameters with GmapiParamsBuilder, gets a
 * JsonLicenseParser from ParserFactory and fetches the license. A valid license yields its URL and
 * sets the stats account and profile ids; an invalid one may leave an error message. deliverResult
 * then passes the reporting and license ids to the callback, so they carry values only after
 * executeRequest has set them.
 */
package pl.prinodex.pseudodrmcallback;

import android.content.Context;

import pl.prinodex.flexidata.drmcallbacks.DrmCallback;
import pl.prinodex.flexidata.drmcallbacks.DrmRequest;
import pl.prinodex.flexidata.drmcallbacks.DrmSession;
import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexidataadapter.media.ProgramInfo;
import pl.prinodex.flexiplayercore.player.players.SourceDrmCallbacks;
import pl.prinodex.flexistats.StatsManager;
import pl.prinodex.gmapi.RpcInvoker;
import pl.prinodex.gmapi.utils.ParamsMap;
import pl.prinodex.licensemanager.BaseLicense;
import pl.prinodex.licensemanager.LicenseManager;
import pl.prinodex.licensemanager.LicenseParser;
import pl.prinodex.licensemanager.LicenseParserFactory;

public class LicenseDrmCallback extends DrmSession {

    /**
     * Sent as check_only 1 or 0, and also decides between local lookup and remote fetch.
     */
    public boolean checkOnly;
    public String reportingId;
    public String licenseId;
    public MediaDescriptor mediaInfo;
    /**
     * Set from the server's error text when a license comes back invalid, and kept until a later
     * invalid response replaces it.
     */
    public String message;

    public LicenseDrmCallback(Context context, String licenseUrl, String keyId, String deviceId, String tokenCustomData, int download, MediaDescriptor mediaInfo, String sessionId, String assetId, boolean checkOnly) {
        super(context, licenseUrl, keyId, deviceId, tokenCustomData, download, sessionId, assetId);
        this.mediaInfo = mediaInfo;
        this.checkOnly = checkOnly;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public Object executeRequest(DrmRequest drmRequest) {

        // Other request types are not handled and give null.
        if (drmRequest instanceof SourceDrmCallbacks) {

            RpcInvoker paramsBuilder = new GmapiParamsBuilder();
            LicenseParserFactory parserFactory = new ParserFactory();

            // Ten arguments select createSessionParams, in the order of GmapiParamsBuilder's
            // labels.
            ParamsMap params = paramsBuilder.invoke(
                    mediaInfo.mediaSet.sourceUrl,
                    mediaInfo.mediaSet.sourceCount,
                    keyId,
                    deviceId,
                    retries,
                    customData,
                    licenseUrl,
                    mediaInfo.mediaId,
                    assetId,
                    checkOnly ? 1 : 0
            );

            try {

                LicenseManager mgr = LicenseManager.getInstance(context);
                LicenseParser parser = parserFactory.createParser(drmRequest, params);
                // remote is !checkOnly: a check-only request may be answered from the stored
                // license, while any other goes to the network.
                BaseLicense baseLicense = mgr.fetchLicense(drmRequest, params, sessionId, parser, !checkOnly);

                if (baseLicense != null && baseLicense instanceof LicenseResponse) {

                    LicenseResponse licenseResponse = (LicenseResponse) baseLicense;

                    // Taken from any returned license, valid or not, so the account id is updated
                    // even when the license is invalid.
                    reportingId = extractKeyId(licenseResponse);
                    StatsManager.getInstance().setAccountId(reportingId);

                    if (baseLicense.isValid()) {
                        licenseId = licenseResponse.getLicenseId();
                        StatsManager.getInstance().setProfileId(licenseId);
                        return licenseResponse.getUrl();
                    } else {
                        if (licenseResponse.getErrorText() != null) {
                            message = licenseResponse.getErrorText();
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void deliverResult(final DrmCallback drmCallback) {
        drmCallback.onKeyLoaded(reportingId, licenseId);
    }

    /**
     * Returns the reporting info's rating code, or null when the response, its reporting info or
     * its rating is missing.
     */
    public String extractKeyId(LicenseResponse licenseResponse) {

        if (licenseResponse != null) {
            ProgramInfo info = licenseResponse.getReportingInfo();
            if (info != null && info.rating != null) {
                return info.rating.code;
            }
        }

        return null;
    }



}
