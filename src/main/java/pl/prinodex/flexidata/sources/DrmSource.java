/*
 * Multi-quality stream that stores the given DrmProvider, which may be null, in the inherited drm
 * field and returns it from getDrm.
 */
package pl.prinodex.flexidata.sources;

import java.util.List;

import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.quality.QualityEntry;

public class DrmSource extends MultiSource {

    public DrmSource(List<QualityEntry> qualities, long start, long duration, DrmProvider drm) {
        super(qualities, start, duration);
        this.drm = drm;
    }

    @Override
    public DrmProvider getDrm() {
        return drm;
    }
}
