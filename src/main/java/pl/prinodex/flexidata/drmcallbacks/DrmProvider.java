package pl.prinodex.flexidata.drmcallbacks;

/**
 * DRM system identified by getSystemId, with a callback for key results.
 */
public interface DrmProvider {
    public String getSystemId();
    public void setCallback(DrmCallback callback);

    public Object createRequest(DrmRequest request);

    /**
     * The name DefaultPlayer uses for createRequest: a secure source's stream URL, or null.
     */
    public default Object resolveUrl(DrmRequest request) {
        return createRequest(request);
    }

    /**
     * The error text left by the last request, or null.
     */
    public default String getError() {
        return null;
    }
}
