/*
 * Base of every playable source: it holds a start, a duration, the list of QualityEntry options,
 * optional click ids and a DrmProvider field, and subclasses define how these are reported.
 * isTimed, isSecure and isPlaceholder decide by runtime class alone.
 */
package pl.prinodex.flexidata.sources;

import java.util.ArrayList;
import java.util.List;

import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.quality.QualityEntry;

public abstract class Stream {
    public long start;
    public long duration;

    public List<QualityEntry> qualities;
    public List<Integer> ids;
    public DrmProvider drm;

    public Stream(List<QualityEntry> qualities, long start, long duration) {
        init(qualities, start, duration);
    }

    /**
     * Wraps the single entry in a new one-element list.
     */
    public Stream(QualityEntry quality, long start, long duration) {
        List<QualityEntry> qualities = new ArrayList<>();
        qualities.add(quality);
        init(qualities, start, duration);
    }

    /**
     * Single-entry form with start and duration both 0.
     */
    public Stream(QualityEntry quality) {
        this(quality, 0, 0);
    }

    /**
     * Stores the list reference as given, so later changes made by the caller show through
     * qualities.
     */
    public final void init(List<QualityEntry> qualities, long start, long duration) {
        this.qualities = qualities;
        this.start = start;
        this.duration = duration;
    }

    public abstract long getStart();
    public abstract long getDuration();

    public boolean isTimed() {
        return this instanceof TimedSource;
    }
    /**
     * True only for SecureSource and its subclasses, not for a plain DrmSource.
     */
    public boolean isSecure() {
        return this instanceof SecureSource;
    }

    public boolean isPlaceholder() {
        return this instanceof PlaceholderSource;
    }

    public abstract int getKind();
    public abstract DrmProvider getDrm();
    public abstract QualityEntry getQualityByName(String name);
    public abstract java.util.List<Quality> getQualityNames();

    /**
     * ids stays null unless setIds is called, as TimedSource does with its ad's ids.
     */
    public List<Integer> getIds() {
        return ids;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
