/*
 * Stream that stands in for a SimpleAd: it is built on one empty QualityEntry, reports no
 * qualities, no DRM, zero start and duration and kind 0, and returns the ad through getSource.
 */
package pl.prinodex.flexidata.sources;

import java.util.List;

import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.quality.QualityEntry;

public class PlaceholderSource extends Stream {

    public SimpleAd source;

    public PlaceholderSource(SimpleAd ad) {
        // With the empty entry, the inherited qualities list has one element whose name, source
        // and quality are null.
        super(new QualityEntry());
        this.source = ad;
    }

    @Override
    public List<Quality> getQualityNames() {
        return null;
    }

    @Override
    public DrmProvider getDrm() {
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getStart() {
        return 0;
    }

    @Override
    public QualityEntry getQualityByName(String name) {
        return null;
    }

    @Override
    public int getKind() {
        return 0;
    }

    public Ad getSource() {
        return source;
    }
}
