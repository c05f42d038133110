/*
 * Fetches, parses and caches DRM licenses for media playback through one shared instance.
 * fetchLicense either reads a stored license through loadLocalLicense or calls removeLicense for
 * the same key, then goes to the network when nothing usable was found. The network route depends
 * on the parameter map's type: plain HTTP for QueryParams, or a gmapi license request for
 * ApiRequestParams. parseLicense hands the response text to the caller's LicenseParser and passes
 * valid results to saveLicense, keyed by the same fields createRequest uses. The retryCount field
 * is shared by both network paths and waitBeforeRetry, and fetchLicense resets it before each
 * fetch.
 */
package pl.prinodex.licensemanager;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import lombok.SneakyThrows;
import okhttp3.ResponseBody;

import pl.prinodex.commonutils.DeviceUtils;
import pl.prinodex.dashplayer.DashDrmRequest;
import pl.prinodex.flexidata.drmcallbacks.DrmRequest;
import pl.prinodex.flexiplayercore.player.players.SourceDrmCallbacks;
import pl.prinodex.gmapi.httprequests.HttpParamBuilder;
import pl.prinodex.gmapi.httprequests.HttpRequest;
import pl.prinodex.gmapi.httprequests.QueryParams;
import pl.prinodex.gmapi.requests.ApiRequestParams;
import pl.prinodex.gmapi.requests.BaseRequest;
import pl.prinodex.gmapi.requests.PseudoLicenseRequest;
import pl.prinodex.gmapi.requests.WidevineLicenseRequest;
import pl.prinodex.gmapi.utils.ParamsMap;

public class LicenseManager {

    public static final String TAG = "d";
    /**
     * While true, fetchLicense, fetchRemoteLicense and loadLocalLicense log their outcome,
     * including the license's toString.
     */
    public static final Boolean DEBUG = true;

    /**
     * volatile so the double-checked null test in getInstance sees a fully built instance from
     * other threads.
     */
    public static volatile LicenseManager instance;

    public Context context;
    public LicenseDatabaseManager localStore;
    /**
     * Counts attempts made by the current fetch. waitBeforeRetry raises it, and the fetch loops
     * stop once it reaches 1. As an instance field on the singleton, it is shared by every caller.
     */
    public int retryCount = 0;

    public LicenseManager(Context context) {
        this.context = context;
        this.localStore = new LicenseDatabaseManager(this.context);
        // Opening the store here means a new manager needs no further setup before use.
        this.localStore.openDatabase();
    }

    //Singleton
    public static LicenseManager getInstance(Context context) {
        // Only the first call's context is kept; the contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    instance = new LicenseManager(context);
                }
            }
        }

        // Reopens the database if it was closed after creation, so each caller gets a manager with
        // an open store.
        if (!instance.localStore.isDatabaseOpen()) {
            instance.localStore.openDatabase();
        }

        return instance;
    }

    /**
     * Builds the lookup key for stored licenses from the request parameters. check_only and
     * download default to 0 when absent. The DRM type is 2 for a DashDrmRequest and 1 otherwise,
     * and the source URL is filled only for SourceDrmCallbacks. For example, params with id and
     * cpid but no download give download 0.
     */
    public BaseLicense.MediaIdentifier createRequest(DrmRequest drmRequest, ParamsMap paramsMap) {

        final Integer checkOnly = paramsMap.getParam("check_only");
        final Integer download = paramsMap.getParam("download");
        BaseLicense.MediaIdentifier mediaIdentifier = new BaseLicense.MediaIdentifier(
                paramsMap.getParam("id"),
                paramsMap.getParam("cpid"),
                checkOnly != null ? checkOnly : 0,
                download != null ? download : 0,
                paramsMap.getParam("quality"),
                paramsMap.getParam("login"),
                drmRequest instanceof DashDrmRequest ? 2 : 1,
                drmRequest instanceof SourceDrmCallbacks? ((SourceDrmCallbacks) drmRequest).getSource().getUrl() : null
        );
        return mediaIdentifier;
    }

    public BaseLicense fetchLicense(DrmRequest drmRequest, ParamsMap paramsMap, String session, LicenseParser parser, boolean remote) throws IOException {

        // Both network paths loop only while this is below 1, so without the reset a fetch that
        // follows a failed one would make no attempt.
        retryCount = 0;

        BaseLicense license = null;

        // With a null request or parameter map nothing is looked up and null is returned.
        if (drmRequest != null && paramsMap != null) {

            // The local lookup happens only when remote is false.
            if (!remote) {
                license = loadLocalLicense(drmRequest, paramsMap, parser);
            } else {
                localStore.removeLicense(createRequest(drmRequest, paramsMap));
            }

            // A download value of 1 forces a network fetch even when a local license was found; an
            // absent one counts as 0, as in createRequest.
            if ((license == null || Integer.valueOf(1).equals(paramsMap.getParam("download"))) && DeviceUtils.isNetworkConnected(context)) {
                license = fetchRemoteLicense(drmRequest, paramsMap, session, parser);
            }

            if (license != null && DEBUG) {
                Log.i(TAG, "license: " + license.toString());
            }

        }

        return license;
    }


    @SneakyThrows
    public String fetchResponseBody(DrmRequest drmRequest, ParamsMap paramsMap, String session) {

        String body = null;

        Exception exception = null;

        String url = null;
        if (drmRequest instanceof SourceDrmCallbacks) {
            url = ((SourceDrmCallbacks) drmRequest).getSource().getUrl();
        } else if (drmRequest instanceof DashDrmRequest) {
            DashDrmRequest request = (DashDrmRequest) drmRequest;
            url = request.getLicenseUrl();
        }

        Map<String,Object> params = new HashMap<String,Object>();
        Set<String> keys = paramsMap.getParams().keySet();
        for (String key: keys) {

            // quality stays out of the HTTP parameters, but createRequest and parseLicense still
            // use it in the storage key.
            if (key.equals("quality")) {
                continue;
            }

            params.put(key, paramsMap.getParam(key));
        }

        HttpRequest httpRequest = new HttpRequest(url, session, params);
        ResponseBody responseBody = null;
        while (retryCount < 1) {
            try {
                responseBody = httpRequest.execute();
            } catch (IOException e) {
                exception = e;
                e.printStackTrace();
                waitBeforeRetry();
                continue;
            }

            if (responseBody != null) {

                try {
                    body = HttpParamBuilder.readStreamToString(responseBody.byteStream());
                    break;
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
            }
            waitBeforeRetry();
        }

        // Closed once after the loop, whether or not the read succeeded.
        if (responseBody != null) {
            responseBody.close();
        }

        // The recorded failure is thrown only once the attempt is used up; a null body with no
        // exception just returns null.
        if (retryCount == 1 && exception != null) {
            throw exception;
        }

        return body;
    }

    /**
     * A map of neither type leaves the literal null, and that null still goes to parseLicense.
     */
    public BaseLicense fetchRemoteLicense(DrmRequest drmRequest, ParamsMap paramsMap, String session, LicenseParser parser) throws IOException {

        BaseLicense license = null;
        String literal = null;
        if (paramsMap instanceof QueryParams) {
            literal = fetchResponseBody(drmRequest, paramsMap, session);
        } else if (paramsMap instanceof ApiRequestParams) {
            literal = fetchLicenseString(drmRequest, paramsMap);
        }
        license = parseLicense(literal, drmRequest, paramsMap, parser);

        if (DEBUG) {
            Log.i(TAG, "license from request: " + (license != null));
        }

        return license;
    }

    /**
     * Asks the gmapi service for the license text. SourceDrmCallbacks get a PseudoLicenseRequest
     * keyed by cpid, id and the source label. Other requests get a WidevineLicenseRequest that
     * also sends source_id, key_id, the download flag and the DASH key request data. Server URL
     * and session auth come from the parameter map. As in fetchResponseBody, the loop makes one
     * attempt when retryCount is 0, and a null or empty result goes through waitBeforeRetry.
     */
    @SneakyThrows
    public String fetchLicenseString(DrmRequest drmRequest, ParamsMap paramsMap) {

        final boolean vod = drmRequest instanceof SourceDrmCallbacks;

        BaseRequest gmapiLicenseRequest = vod? new PseudoLicenseRequest() : new WidevineLicenseRequest();
        gmapiLicenseRequest.setContext(context);
        gmapiLicenseRequest.setServerUrl(paramsMap.getParam("service_url"));
        gmapiLicenseRequest.setAuthData(paramsMap.getParam("session_id"), paramsMap.getParam("session_key"), paramsMap.getParam("session_key_expiration_time"), paramsMap.getParam("uuid_session_key"));

        Exception exception = null;
        String gmapiLicense = null;

        while (retryCount < 1) {

            if (vod) {
                String sourceId = ((SourceDrmCallbacks) drmRequest).getSource().getLabel();
                try {
                    PseudoLicenseRequest pseudoLicenseRequest = (PseudoLicenseRequest) gmapiLicenseRequest;
                    gmapiLicense = pseudoLicenseRequest.getPseudoLicense(paramsMap.getParam("cpid"), paramsMap.getParam("id"), sourceId);
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
            } else {
                // Without Widevine key request data there is nothing to ask for
                if (!(drmRequest instanceof DashDrmRequest) || ((DashDrmRequest) drmRequest).getKeyRequestData() == null) {
                    // Leaves with a null license and no exception, so the caller parses null.
                    break;
                }
                Integer check_only = paramsMap.getParam("download");
                // The download flag sent is true only when the download param equals 1; an absent
                // one counts as 0.
                boolean download = (check_only != null && check_only == 1);
                try {
                    WidevineLicenseRequest widevineLicenseRequest = (WidevineLicenseRequest) gmapiLicenseRequest;
                    DashDrmRequest request = (DashDrmRequest) drmRequest;
                    gmapiLicense = widevineLicenseRequest.getWidevineLicense(paramsMap.getParam("cpid"), paramsMap.getParam("id"), paramsMap.getParam("source_id"), paramsMap.getParam("key_id"), download, request.getKeyRequestData());
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
            }

            if (gmapiLicense != null && gmapiLicense.length() > 0) {
                break;
            }

            waitBeforeRetry();
        }

        // A failed call is thrown here instead of returning null, so the failure reaches
        // fetchLicense's caller.
        if (exception != null) {
            throw exception;
        }

        return gmapiLicense;
    }

    /**
     * Looks the license up by the key from createRequest. On a miss with quality 1, it tries again
     * with quality 0: a quality 1 request with only a quality 0 entry stored returns that entry.
     * Stored bytes that fail to parse give null.
     */
    public BaseLicense loadLocalLicense(DrmRequest drmRequest, ParamsMap paramsMap, LicenseParser parser) {

        BaseLicense localLicense = null;
        BaseLicense.MediaIdentifier mediaIdentifier = createRequest(drmRequest, paramsMap);
        byte[] licenseData = localStore.getLicense(mediaIdentifier);
        if (licenseData != null) {
            localLicense = parseLicenseBytes(licenseData, parser);
        } else if (mediaIdentifier.getQualityId() == 1) {
            mediaIdentifier.setQualityId(0);
            licenseData = localStore.getLicense(mediaIdentifier);
            if (licenseData != null) {
                localLicense = parseLicenseBytes(licenseData, parser);
            }
        }

        if (DEBUG) {
            Log.i(TAG, "has local license: " + (localLicense != null));
        }

        return localLicense;
    }

    public long randomDelay() {
        // nextInt(301) yields 0 to 300, so the delay is 200 to 500 milliseconds.
        return new Random().nextInt(300 + 1) + 200;
    }

    /**
     * Stores the result only when the parser returns a valid license and its bytes; it first
     * stamps the license with the same key fields createRequest builds. Parser failures are
     * printed and rethrown, so an unparseable response fails the fetch instead of returning null.
     */
    public BaseLicense parseLicense(String literal, DrmRequest drmRequest, ParamsMap paramsMap, LicenseParser parser) throws IOException {

        final Integer checkOnly = paramsMap.getParam("check_only");
        final Integer download = paramsMap.getParam("download");

        BaseLicense license = null;
        byte[] bytes = null;

        try {
            license = parser.parse2(literal);
            // Read straight after parse2, because JsonLicenseParser returns the text from its last
            // parse.
            bytes = parser.toBytes();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        if (license != null && bytes != null && license.isValid()) {
            license.setMediaIdentifier(
                    paramsMap.getParam("id"),
                    paramsMap.getParam("cpid"),
                    checkOnly != null ? checkOnly : 0,
                    download != null ? download : 0,
                    paramsMap.getParam("quality"),
                    paramsMap.getParam("login"),
                    drmRequest instanceof DashDrmRequest ? 2 : 1,
                    drmRequest instanceof SourceDrmCallbacks ? ((SourceDrmCallbacks) drmRequest).getSource().getUrl(): null
            );
            saveLicense(license, bytes);
        }

        return license;

    }

    /**
     * Decodes with the platform default charset, the same one JsonLicenseParser.toBytes encodes
     * with. A parse failure is printed and gives null.
     */
    public BaseLicense parseLicenseBytes(byte[] bytes, LicenseParser parser) {
        BaseLicense license = null;

        try {
            license = parser.parse2(new String(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return license;
    }

    /**
     * Raising retryCount before the sleep is what ends the single-attempt loops in the fetch
     * methods. An interrupt cuts the sleep short and is swallowed.
     */
    public void waitBeforeRetry() {
        ++retryCount;
        try {
            Thread.sleep(randomDelay());
        } catch (InterruptedException e) {
            //Ignore
        }
    }

    /**
     * Stores the raw response bytes under the license's key and validity window, so
     * loadLocalLicense can parse them back later.
     */
    public void saveLicense(BaseLicense license, byte[] bytes) {
        localStore.storeLicense(
                license.getMediaIdentifier(),
                license.getValidFromTimestamp(),
                license.getValidToTimestamp(),
                bytes
        );
    }

}
