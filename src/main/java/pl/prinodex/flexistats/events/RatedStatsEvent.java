package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class RatedStatsEvent extends StatsEvent {

    public RatedStatsEvent(int code, int subCode, long timestamp, String name, ContentKind category,
            int adDuration, int adCount, int adPosition, String detail) {
        // adCount becomes primaryValue and adPosition secondaryValue. adDuration and detail are
        // not kept.
        super(code, subCode, timestamp, name, category, adDuration, adCount, adPosition, detail);
    }
}
