/*
 * Pairs a selected quality with a fallback; both constructors fill a missing fallback with the
 * selected quality, and the one-argument form uses it for both.
 */
package pl.prinodex.flexidata.events;

import pl.prinodex.flexidata.quality.Quality;

public class QualityPair {
    public Quality selected;
    public Quality fallback;

    public QualityPair(Quality quality) {
        selected = fallback = quality;
    }

    public QualityPair(Quality selected, Quality fallback) {
        this.selected = selected;
        this.fallback = fallback != null ? fallback : selected;
    }
}
