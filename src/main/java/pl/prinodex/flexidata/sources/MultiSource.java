/*
 * Stream holding several QualityEntry items: it lists their qualities in order, returns the stored
 * start and duration, and looks entries up by quality name.
 */
package pl.prinodex.flexidata.sources;

import java.util.ArrayList;
import java.util.List;

import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.quality.QualityEntry;

public abstract class MultiSource extends Stream {

    public MultiSource(List<QualityEntry> qualities, long start, long duration) {
        super(qualities, start, duration);
    }

    public MultiSource(QualityEntry quality) {
        super(quality);
    }

    @Override
    public List<Quality> getQualityNames() {
        List<Quality> r = new ArrayList<>();
        // qualities must be non-null here; the result keeps the list's order.
        for (QualityEntry qe: qualities) {
            r.add(qe.getQuality());
        }
        return r;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getStart() {
        return start;
    }

    @Override
    public QualityEntry getQualityByName(String quality) {
        // Matches names exactly and case-sensitively; if nothing matches, the first entry is the
        // fallback. For example, asking for 1080p with only 480p and 720p returns the 480p entry.
        // An empty or null list gives null.
        if (qualities != null && qualities.size() > 0) {
            for (QualityEntry qe: qualities) {
                if (qe.getQuality().getName().equals(quality)) {
                    return qe;
                }
            }
            return qualities.get(0);
        }
        return null;
    }

    @Override
    public int getKind() {
        // Kind 0 is shared with PlaceholderSource; the timed subclasses override it.
        return 0;
    }
}
