/*
 * Ties a Quality to the media it labels, either as a bare URL kept in name or as a
 * SimpleSourceInfo whose URL is copied into name; getDisplayName and hasName look at name first
 * and then at the source.
 */
package pl.prinodex.flexidata.quality;

import pl.prinodex.flexidata.sources.SimpleSourceInfo;
import pl.prinodex.flexidata.sources.SourceInfo;

public final class QualityEntry {
    public String name;
    public SourceInfo source;
    public Quality quality;

    public QualityEntry() {}

    public QualityEntry(String url, Quality quality) {
        this.name = url;
        this.quality = quality;
    }

    /**
     * source must be non-null here, since its URL is read at once.
     */
    public QualityEntry(SimpleSourceInfo source, Quality quality) {
        this.source = source;
        this.quality = quality;
        name = source.getUrl();
    }

    public SourceInfo getSource() {
        return source;
    }

    public Quality getQuality() {
        return quality;
    }

    /**
     * Returns name, else the source URL, else null; the source label is not used.
     */
    public String getDisplayName() {

        if (name != null) {
            return name;
        }

        if (source != null) {
            if (source.getUrl() != null) {
                return source.getUrl();
            }
        }

        return null;
    }

    /**
     * Unlike getDisplayName, a source label alone also counts, so this can return true while
     * getDisplayName returns null.
     */
    public boolean hasName() {

        if (name != null) {
            return true;
        }

        if (source != null) {
            if (source.getUrl() != null) {
                return true;
            }
            if (source.getLabel() != null) {
                return true;
            }
        }

        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

}
