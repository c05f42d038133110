/*
 * Holds only the base fields. The two integer values keep their default of 0, and construction
 * does not log.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class SimpleStatsEvent extends StatsEvent {

    public SimpleStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
