package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class MetricStatsEvent extends StatsEvent {

    public MetricStatsEvent(int code, int subCode, long timestamp, String name, ContentKind category,
            int valueHeight, int height, int width, String stower) {
        // By position, height becomes primaryValue and width becomes secondaryValue. valueHeight
        // and stower are not kept.
        super(code, subCode, timestamp, name, category, valueHeight, height, width, stower);
    }
}
