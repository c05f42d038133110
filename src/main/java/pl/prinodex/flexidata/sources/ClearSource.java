/*
 * Multi-quality stream without DRM: getDrm returns null, and both constructors pass their quality
 * list or single entry to MultiSource.
 */
package pl.prinodex.flexidata.sources;

import java.util.List;

import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.quality.QualityEntry;

public class ClearSource extends MultiSource {

    public ClearSource(QualityEntry quality) {
        super(quality);
    }

    public ClearSource(List<QualityEntry> qualities, long start, long duration) {
        super(qualities, start, duration);
    }

    @Override
    public DrmProvider getDrm() {
        return null;
    }
}
