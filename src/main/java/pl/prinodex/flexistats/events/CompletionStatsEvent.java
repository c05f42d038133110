/*
 * Passes its five arguments to the base unchanged. primaryValue and secondaryValue remain 0, and
 * construction does not log.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class CompletionStatsEvent extends StatsEvent {

    public CompletionStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category) {
        super(code, subCode, timestamp, name, category);
    }
}
