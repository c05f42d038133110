/*
 * Stores code, sub-code, timestamp, name and category through the base. Both values read 0, and
 * construction is not logged.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class ReducedStatsEvent extends StatsEvent {

    public ReducedStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
