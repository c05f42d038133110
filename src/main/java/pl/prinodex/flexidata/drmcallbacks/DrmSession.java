package pl.prinodex.flexidata.drmcallbacks;

import android.content.Context;

/**
 * Holds license request parameters. Subclasses either override createRequest and setCallback, or
 * supply executeRequest, getErrorMessage and deliverResult, which createRequest and setCallback
 * join here: the result of the last request is delivered to the callback whichever comes first.
 */
public abstract class DrmSession implements DrmProvider{
    public Context context;
    public String licenseUrl;
    public String keyId;
    public String deviceId;
    public String customData;
    public int retries;
    public String sessionId;
    public String assetId;
    public DrmCallback callback;
    public boolean resultReady;

    public DrmSession(Context context, String licenseUrl, String keyId, String deviceId, String customData,
                         int retries, String sessionId, String assetId) {
        this.context = context;
        this.licenseUrl = licenseUrl;
        this.keyId = keyId;
        this.deviceId = deviceId;
        this.customData = customData;
        this.retries = retries;
        this.sessionId = sessionId;
        this.assetId = assetId;
    }

    @Override
    public String getSystemId() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }

    @Override
    public String getError() {
        return getErrorMessage();
    }

    public Object executeRequest(DrmRequest request) {
        return null;
    }

    public void deliverResult(DrmCallback callback) {
    }

    @Override
    public Object createRequest(DrmRequest request) {
        Object result = executeRequest(request);
        resultReady = true;
        if (callback != null) {
            deliverResult(callback);
        }
        return result;
    }

    @Override
    public void setCallback(DrmCallback callback) {
        this.callback = callback;
        if (resultReady) {
            deliverResult(callback);
        }
    }
}
