package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class LayeredStatsEvent extends StatsEvent {

    public LayeredStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category, int toleranceHigh, int toleranceLow, int toleranceLevel,
            String height) {
        // toleranceLow becomes primaryValue and toleranceLevel becomes secondaryValue.
        // toleranceHigh and the string height are not kept.
        super(code, subCode, timestamp, name, category, toleranceHigh, toleranceLow, toleranceLevel,
                height);
    }
}
