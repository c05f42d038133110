package pl.prinodex.flexidata.drmcallbacks;

import android.content.Context;

/**
 * Holds license request parameters; subclasses still have to supply getSystemId, setCallback and
 * createRequest.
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
}
