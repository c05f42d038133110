/*
 * Event payload for a quality switch: the list of available qualities, the selected one, and
 * optional alternatives and fallback.
 */
package pl.prinodex.flexidata.events;

import java.util.List;

import pl.prinodex.flexidata.quality.Quality;

public class QualityChange {
    public List<Quality> available;
    public Quality selected;
    public Quality fallback;
    public List<Quality> alternatives;

    /**
     * The short form leaves alternatives and fallback null.
     */
    public QualityChange(List<Quality> avail, Quality quality, Quality netIn) {
        this(avail, quality, netIn, null, null);
    }

    public QualityChange(List<Quality> avail, Quality quality, Quality netIn, List<Quality> alternatives, Quality fallback) {
        this.available = avail;
        this.selected = quality;
        this.alternatives = alternatives;
        this.fallback = fallback;
    }
}
