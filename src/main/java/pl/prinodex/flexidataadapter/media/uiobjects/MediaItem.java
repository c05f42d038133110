/*
 * Abstract read-only view of a media entry for display: rating, title, subtitle, year and image
 * URL.
 */
package pl.prinodex.flexidataadapter.media.uiobjects;

public abstract class MediaItem {
    public abstract int getRating();
    public abstract String getTitle();
    public abstract String getSubtitle();
    public abstract int getYear();
    public abstract String getImageUrl();
}
