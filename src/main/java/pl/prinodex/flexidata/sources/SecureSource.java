/*
 * DRM source that Stream.isSecure recognises by its type; getSecureDrm returns the same provider
 * as getDrm.
 */
package pl.prinodex.flexidata.sources;

import java.util.List;

import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.quality.QualityEntry;

public class SecureSource extends DrmSource {

    public SecureSource(List<QualityEntry> qualities, long start, long duration, DrmProvider drmProvider) {
        super(qualities, start, duration, drmProvider);
    }

    public DrmProvider getSecureDrm() {
        return drm;
    }
}
