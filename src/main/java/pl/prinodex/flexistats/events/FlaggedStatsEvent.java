package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class FlaggedStatsEvent extends StatsEvent {

    public FlaggedStatsEvent(int code, int subCode, long timestamp, String name, ContentKind category,
            boolean playing) {
        // playing is not passed on, so both values stay 0.
        super(code, subCode, timestamp, name, category);
    }
}
