/*
 * Stores the viewer's last watch point and how much has been seen, with a toString for logging.
 */
package pl.prinodex.flexidataadapter.media;

public class WatchProgress {
    public String lastWatchTime;
    public int lastDuration;
    public double lastPercent;
    public int seenDuration;
    public int seenPercent;

    /**
     * The duration fields and lastPercent start at -1 to mark them as unset.
     */
    public WatchProgress() {
        this.lastDuration = -1;
        this.lastPercent = -1;
        this.seenDuration = -1;
        this.seenPercent = 1;
    }

    @Override
    public String toString() {
        return "last watch time: " + this.lastWatchTime + ", last duration: " + this.lastDuration + ", last percent: " + this.lastPercent + ", seen duration: " + this.seenDuration + ", seen percent: " + this.seenPercent;
    }
}
