/*
 * Mutable SourceInfo whose URL and label are plain fields, null until their setters are called.
 */
package pl.prinodex.flexidata.sources;

public class SimpleSourceInfo implements SourceInfo {

    public String url;
    public String label;

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
