/*
 * Holds only what the five-argument base constructor stores. The two values read 0, and no log
 * line is written.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class LabeledStatsEvent extends StatsEvent {

    public LabeledStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
