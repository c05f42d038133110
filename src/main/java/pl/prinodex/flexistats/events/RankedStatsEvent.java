package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class RankedStatsEvent extends StatsEvent {

    public RankedStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category, int rankHeight, int rank, int height, String speed) {
        // rank becomes primaryValue and height becomes secondaryValue. rankHeight and speed are
        // not kept.
        super(code, subCode, timestamp, name, category, rankHeight, rank, height, speed);
    }
}
