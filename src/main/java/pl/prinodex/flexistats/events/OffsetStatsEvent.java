/*
 * Passes its arguments to the base without change. Both values remain 0, and building one writes
 * no log.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class OffsetStatsEvent extends StatsEvent {

    public OffsetStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
