/*
 * Implements ExoPlayer's MediaDrmCallback on top of DrmSession. A key request is wrapped in a
 * DashDrmRequest and sent through createRequest. createRequest picks the first source tagged
 * widevine, builds request parameters with LicenseRequestFactory, and fetches the license through
 * LicenseManager with a parser from DefaultLicenseParserFactory. It then reports the outcome to
 * StatsManager and the DrmCallback and returns the decoded license bytes. A provisioning request
 * is posted to the URL the DRM supplies, and errors reach the callback through notifyError.
 */
package pl.prinodex.wvdrmcallback;

import android.content.Context;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.UUID;

import pl.prinodex.dashplayer.DashDrmRequest;
import pl.prinodex.flexidata.drmcallbacks.DrmCallback;
import pl.prinodex.flexidata.drmcallbacks.DrmSession;
import pl.prinodex.flexidata.events.Result;
import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexidataadapter.media.MediaSource;
import pl.prinodex.flexistats.StatsManager;
import pl.prinodex.gmapi.RpcInvoker;
import pl.prinodex.gmapi.errors.GmException;
import pl.prinodex.gmapi.utils.ParamsMap;
import pl.prinodex.licensemanager.BaseLicense;
import pl.prinodex.licensemanager.LicenseManager;
import pl.prinodex.licensemanager.LicenseParserFactory;

public class WidevineDrmCallback extends DrmSession implements MediaDrmCallback {
    /**
     * Sent as 1 or 0 among the request parameters; its negation is the last argument to
     * fetchLicense.
     */
    public boolean offline;
    /**
     * Its mediaSet supplies the sources, URL and count for the request, and createRequest may fill
     * in its mediaId.
     */
    public MediaDescriptor media;

    public WidevineDrmCallback(final Context context,
                               final String licenseType,
                               final String requestType,
                               final String contentId,
                               final String streamType,
                               final int attempt,
                               final boolean offline,
                               final MediaDescriptor media,
                               final String sessionId,
                               final String integration) {
        super(context, licenseType, requestType, contentId, streamType, attempt, sessionId, integration);
        this.media = media;
        this.offline = offline;
    }

    @Override
    public String getSystemId() {
        return null;
    }

    /**
     * A null request yields null. Otherwise the result of createRequest, a byte array or null, is
     * cast to byte[].
     */
    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest requestInfo) {
        if (requestInfo != null) {
            DashDrmRequest drmRequest = new DashDrmRequest(uuid, requestInfo.getData(), licenseUrl);
            return (byte[]) createRequest(drmRequest);
        }
        return null;
    }

    /**
     * The request data becomes text in the platform default charset and is appended unencoded
     * after "&signedRequest=", so the default URL is expected to carry a query already. The POST
     * body is empty, and sessionId is given to DefaultHttpDataSourceFactory as its user agent.
     */
    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest info) {
        String url = info.getDefaultUrl() + "&signedRequest=" + new String(info.getData());
        return HttpHelper.post(new DefaultHttpDataSourceFactory(sessionId), url, new byte[0], null);
    }

    @Override
    public Object createRequest(pl.prinodex.flexidata.drmcallbacks.DrmRequest drmRequest) {
        if (drmRequest instanceof DashDrmRequest) {
            String profile = null;
            String codec = null;
            // Stops at the first source whose tags contain "widevine". If there is none, profile
            // and codec stay null and mediaId is left as it was.
            for (MediaSource source : this.media.mediaSet.data.sources) {
                if (source.tags.contains("widevine")) {
                    // An existing mediaId is kept; only a null one is filled from the source
                    // label.
                    if (this.media.mediaId == null) {
                        this.media.mediaId = source.label;
                    }
                    profile = source.language;
                    codec = source.mimeType;
                    break;
                }
            }
            RpcInvoker dataLoader = new LicenseRequestFactory();
            LicenseParserFactory licenseParserFactory = new DefaultLicenseParserFactory();
            // The order and types here must match the first branch of
            // LicenseRequestFactory.invoke: twelve values, with streamType (a String or null)
            // fourth and the offline flag as an int. The constructor's requestType, contentId,
            // streamType, attempt and integration are held in keyId, deviceId, customData, retries
            // and assetId.
            ParamsMap params = dataLoader.invoke(
                    this.media.mediaSet.sourceUrl,
                    this.media.mediaSet.sourceCount,
                    this.deviceId,
                    this.customData,
                    this.retries,
                    this.keyId,
                    this.licenseUrl,
                    codec,
                    profile,
                    this.offline ? 1 : 0,
                    this.media.mediaId,
                    this.assetId
            );
            try {
                // The parser is created from the same request and params that fetchLicense
                // receives.
                BaseLicense licenseData = LicenseManager.getInstance(this.context)
                        .fetchLicense(drmRequest, params, this.sessionId, licenseParserFactory.createParser(drmRequest, params), !offline);
                if (licenseData != null && licenseData instanceof DrmLicense) {
                    DrmLicense license = (DrmLicense) licenseData;
                    // The account id is set from the sell model even when the license then proves
                    // invalid.
                    StatsManager.getInstance().setAccountId(license.getSellModel());
                    if (license.isValid()) {
                        StatsManager.getInstance().setProfileId(license.getLicenseId());
                        if (callback != null) {
                            callback.onKeyLoaded(license.getSellModel(), license.getLicenseId());
                        }
                    } else {
                        // An invalid license is reported as NO_ACCESS and still falls through to
                        // return its bytes.
                        if (callback != null) {
                            callback.onDrmError(Result.Status.NO_ACCESS, null);
                        }
                    }
                    return license.getLicense();
                }
            } catch (GmException ex) {
                // GmException is rethrown after the callback hears of it; since createRequest
                // declares no checked exceptions, it must be unchecked. Any other exception is
                // reported, and the method returns null.
                ex.printStackTrace();
                notifyError(ex);
                throw ex;
            } catch (Exception ex) {
                ex.printStackTrace();
                notifyError(ex);
            }
        }
        return null;
    }

    @Override
    public void setCallback(DrmCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports ERROR with the exception, and does nothing when no callback is set.
     */
    public final void notifyError(Exception ex) {
        if (this.callback != null) {
            this.callback.onDrmError(Result.Status.ERROR, ex);
        }
    }
}
