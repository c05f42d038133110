/*
 * Keeps only the base fields. Both values stay 0, and building one logs nothing.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class BasicStatsEvent extends StatsEvent {

    public BasicStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
