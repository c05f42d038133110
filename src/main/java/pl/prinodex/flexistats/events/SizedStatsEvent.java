package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class SizedStatsEvent extends StatsEvent {

    public SizedStatsEvent(int code, int subCode, long timestamp, String name, ContentKind category,
            int subtitlesHeight, int subtitlesWidth, int offset, String audioPathUrl) {
        // By position, subtitlesWidth becomes primaryValue and offset becomes secondaryValue.
        // subtitlesHeight and audioPathUrl are not kept.
        super(code, subCode, timestamp, name, category, subtitlesHeight, subtitlesWidth, offset,
                audioPathUrl);
    }
}
