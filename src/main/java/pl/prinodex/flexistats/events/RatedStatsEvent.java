package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class RatedStatsEvent extends StatsEvent {

    public RatedStatsEvent(int code, int subCode, long timestamp, String name, ContentKind category,
            int rate, int withRate, int sampleRate, String stop) {
        // withRate becomes primaryValue and sampleRate becomes secondaryValue. rate and stop are
        // not kept.
        super(code, subCode, timestamp, name, category, rate, withRate, sampleRate, stop);
    }
}
