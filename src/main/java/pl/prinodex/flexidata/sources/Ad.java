/*
 * Ad slot with a media URL, offset, duration, title, image and click link, tracked through the
 * WAIT, ON_AIR and SHOWN states; every new ad starts in WAIT.
 */
package pl.prinodex.flexidata.sources;

public class Ad {
    public enum AdState {
        WAIT, ON_AIR, SHOWN
    }

    public String url;
    public int offset;
    public int duration;
    public String title;
    public String link;
    public String image;
    public AdState state;

    public Ad(String url, int offset, int duration, String title, String image, String link, int start, int duration1) {
        state = AdState.WAIT;
        this.url = url;
        this.offset = offset;
        this.duration = duration;
        this.title = title;
        this.image = image;
        this.link = link;
    }

    public int getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public void setState(AdState state) {
        this.state = state;
    }

    /**
     * Empty interface whose instances are passed to the ClickableAd constructor.
     */
    public interface AdListener {

    }

    /**
     * Prints only offset, duration and state.
     */
    @Override
    public String toString() {
        return "Ad{" +
                "mOffset=" + offset +
                ", mDuration=" + duration +
                ", mShown=" + state +
                '}';
    }
}
