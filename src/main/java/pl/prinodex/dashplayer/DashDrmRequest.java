/*
 * Value holder that pairs the key request bytes with the license URL. Both are public fields
 * mirrored by getters, so either route reads and changes the same values.
 */
package pl.prinodex.dashplayer;

import java.util.UUID;

/**
 * Holds the key request bytes and the license URL. The array is kept by reference, not copied.
 */
public class DashDrmRequest extends pl.prinodex.flexidata.drmcallbacks.DrmRequest {
    public byte[] keyRequestData;
    public String licenseUrl;

    public DashDrmRequest(UUID uuid, byte[] keyRequestData, String licenseUrl) {
        super();
        this.keyRequestData = keyRequestData;
        this.licenseUrl = licenseUrl;
    }

    public byte[] getKeyRequestData() {
        return keyRequestData;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }
}
