/*
 * Ad built from the six basic fields; the two trailing int arguments are passed as zero.
 */
package pl.prinodex.flexidata.sources;

public class SimpleAd extends Ad {

    public SimpleAd(String url, int offset, int duration, String title, String image, String link) {
        super(url, offset, duration, title, image, link, 0, 0);
    }
}
