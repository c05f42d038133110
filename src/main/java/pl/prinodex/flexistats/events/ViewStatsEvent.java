/*
 * Keeps only what the five-argument base constructor sets. Both values stay 0, and nothing is
 * logged.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class ViewStatsEvent extends StatsEvent {

    public ViewStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
