package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class IndexedStatsEvent extends StatsEvent {

    public IndexedStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category, int rendererHeight, int rendererWidth, int trackIndex,
            String url) {
        // rendererWidth becomes primaryValue and trackIndex becomes secondaryValue. rendererHeight
        // and url are not kept.
        super(code, subCode, timestamp, name, category, rendererHeight, rendererWidth, trackIndex,
                url);
    }
}
