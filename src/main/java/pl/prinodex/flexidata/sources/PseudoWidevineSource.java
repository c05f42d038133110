package pl.prinodex.flexidata.sources;

import java.util.List;

import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.quality.QualityEntry;

/**
 * Secure source built with the pseudo DRM callback that reports the Widevine
 * callback as its DRM provider.
 */
public class PseudoWidevineSource extends SecureSource {

    /**
     * DRM provider reported by getDrm(); the superclass is built with the pseudo callback instead.
     */
    public DrmProvider widevineCallback;

    public PseudoWidevineSource( List<QualityEntry> sources, long offset, long duration, DrmProvider pseudoCallback, DrmProvider widevineCallback ) {
        super( sources, offset, duration, pseudoCallback );
        this.widevineCallback = widevineCallback;
    }

    /**
     * Reports the Widevine callback even though the superclass was built with the pseudo one.
     */
    @Override
    public DrmProvider getDrm() {
        return widevineCallback;
    }
}
