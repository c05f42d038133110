/*
 * Timed source for DASH with kind code 3, beside 1 for HDS, 2 for HLS and 0 for MultiSource.
 */
package pl.prinodex.flexidata.sources;

import pl.prinodex.flexidata.quality.QualityEntry;

public class DashSource extends TimedSource {

    public DashSource(QualityEntry quality, long duration, ClickableAd info) {
        super(quality, duration, info);
    }

    @Override
    public int getKind() {
        return 3;
    }
}
