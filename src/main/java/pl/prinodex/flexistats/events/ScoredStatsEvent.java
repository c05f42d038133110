package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class ScoredStatsEvent extends StatsEvent {

    public ScoredStatsEvent(int code, int subCode, long timestamp, String name, ContentKind category,
            int levelHeight, int level, int peak, String bufferPathId) {
        // By position, level becomes primaryValue and peak becomes secondaryValue. levelHeight and
        // bufferPathId are not kept.
        super(code, subCode, timestamp, name, category, levelHeight, level, peak, bufferPathId);
    }
}
