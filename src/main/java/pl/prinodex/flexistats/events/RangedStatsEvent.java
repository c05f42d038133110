package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class RangedStatsEvent extends StatsEvent {

    public RangedStatsEvent(int code, int subCode, long timestamp, String name, ContentKind category,
            int valueEndRange, int endRange, int startRange, String adTagUrl) {
        // endRange becomes primaryValue and startRange becomes secondaryValue. valueEndRange and
        // adTagUrl are not kept.
        super(code, subCode, timestamp, name, category, valueEndRange, endRange, startRange, adTagUrl);
    }
}
