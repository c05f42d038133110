package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class SortedStatsEvent extends StatsEvent {

    public SortedStatsEvent(int code, int subCode, long timestamp, String name, ContentKind category,
            int height, int height1, int newHeight, String detail) {
        // height1 becomes primaryValue and newHeight becomes secondaryValue. height and detail are
        // not kept.
        super(code, subCode, timestamp, name, category, height, height1, newHeight, detail);
    }
}
