package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class ExtendedStatsEvent extends StatsEvent {

    public ExtendedStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category, int adDuration, int adPosition, int adCount, String detail) {
        // The base keeps adPosition as primaryValue and adCount as secondaryValue. adDuration
        // and detail are not kept.
        super(code, subCode, timestamp, name, category, adDuration, adPosition, adCount, detail);
    }
}
