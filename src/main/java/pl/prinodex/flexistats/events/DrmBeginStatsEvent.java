/*
 * A stats event that adds the DRM step's duration, start time and outcome description to the
 * common event fields, which go to StatsEvent unchanged. The fields are public and mutable, so the
 * getters return whatever was last assigned.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

/**
 * Posted when the DRM step of a source ends, with how long it took, when it started (ms) and the
 * result's description ("ok", "error", "no_access").
 */
public class DrmBeginStatsEvent extends StatsEvent {

    public long duration;
    public long startTime;
    public String description;

    public DrmBeginStatsEvent(int code, int subCode, long timestamp, String name, ContentKind category,
            long duration, long startTime, String description) {
        super(code, subCode, timestamp, name, category);
        this.duration = duration;
        this.startTime = startTime;
        this.description = description;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDescription() {
        return description;
    }
}
