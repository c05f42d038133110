/*
 * Timed source for HLS with kind code 2, beside 1 for HDS, 3 for DASH and 0 for MultiSource.
 */
package pl.prinodex.flexidata.sources;

import pl.prinodex.flexidata.quality.QualityEntry;

public class HlsSource extends TimedSource {

    public HlsSource(QualityEntry quality, long duration, ClickableAd info) {
        super(quality, duration, info);
    }

    @Override
    public int getKind() {
        return 2;
    }
}
