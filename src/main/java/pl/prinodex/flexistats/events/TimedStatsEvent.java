/*
 * Stores just code, sub-code, timestamp, name and category. primaryValue and secondaryValue read
 * 0, and building one writes no log.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class TimedStatsEvent extends StatsEvent {

    public TimedStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
