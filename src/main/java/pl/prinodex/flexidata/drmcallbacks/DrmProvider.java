package pl.prinodex.flexidata.drmcallbacks;

/**
 * DRM system identified by getSystemId, with a callback for key results.
 */
public interface DrmProvider {
    public String getSystemId();
    public void setCallback(DrmCallback callback);

    public Object createRequest(DrmRequest request);
}
