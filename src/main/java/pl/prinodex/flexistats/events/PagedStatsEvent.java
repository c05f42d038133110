package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class PagedStatsEvent extends StatsEvent {

    public PagedStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category, int adDuration, int adPosition, int adCount, String detail) {
        // adPosition becomes primaryValue and adCount becomes secondaryValue. adDuration
        // and detail are not kept.
        super(code, subCode, timestamp, name, category, adDuration, adPosition, adCount, detail);
    }
}
