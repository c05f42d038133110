/*
 * Keeps only the base fields. param1, param2 and detail are accepted, but none is stored, and both
 * values stay 0.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class DetailedStatsEvent extends StatsEvent {

    public DetailedStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category, String param1, String param2, String detail) {
        super(code, subCode, timestamp, name, category, detail);
    }
}
