/*
 * Read-only view of a source's URL and label.
 */
package pl.prinodex.flexidata.sources;

public interface SourceInfo {

    public String getUrl();

    public String getLabel();
}
