/*
 * Timed source for HDS with kind code 1, beside 2 for HLS, 3 for DASH and 0 for MultiSource.
 */
package pl.prinodex.flexidata.sources;

import pl.prinodex.flexidata.quality.QualityEntry;

public class HdsSource extends TimedSource {

    public HdsSource(QualityEntry quality, long duration, ClickableAd info) {
        super(quality, duration, info);
    }

    @Override
    public int getKind() {
        return 1;
    }
}
