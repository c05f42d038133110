/*
 * Single-quality clear source tied to a ClickableAd whose ids it copies into the stream's ids.
 */
package pl.prinodex.flexidata.sources;

import pl.prinodex.flexidata.quality.QualityEntry;

public abstract class TimedSource extends ClearSource {

    public ClickableAd info;
    public long startTime;

    /**
     * info must be non-null, since its ids are read here; the inherited start and duration stay 0.
     */
    public TimedSource(QualityEntry quality, long duration, ClickableAd info) {
        super(quality);
        this.startTime = duration;
        this.info = info;
        if(info.getIds() != null) {
            setIds(info.getIds());
        }
    }

    public ClickableAd getInfo() {
        return info;
    }

    public long getStartTime() {
        return startTime;
    }
}
