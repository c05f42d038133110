package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class FilteredStatsEvent extends StatsEvent {

    public FilteredStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category, int height, int height1, int height2, String detail) {
        // height1 becomes primaryValue and height2 becomes secondaryValue. height and detail are
        // not kept.
        super(code, subCode, timestamp, name, category, height, height1, height2, detail);
    }
}
