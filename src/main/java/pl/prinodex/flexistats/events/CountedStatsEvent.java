/*
 * Holds just the base fields. Neither count value is set, so both read 0, and nothing is logged.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class CountedStatsEvent extends StatsEvent {

    public CountedStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
