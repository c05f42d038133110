/*
 * Stores code, sub-code, timestamp, name and category through the base. The two values stay 0, and
 * no log is written.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class ClickStatsEvent extends StatsEvent {

    public ClickStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
