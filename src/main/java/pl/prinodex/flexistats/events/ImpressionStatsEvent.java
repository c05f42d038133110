/*
 * Forwards code, sub-code, timestamp, name and category to the base. Both integer values keep
 * their default of 0, and nothing is logged.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class ImpressionStatsEvent extends StatsEvent {

    public ImpressionStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
