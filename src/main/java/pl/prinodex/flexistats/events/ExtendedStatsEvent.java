package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class ExtendedStatsEvent extends StatsEvent {

    public ExtendedStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category, int width, int height, int duration, String title) {
        // The base keeps height as primaryValue and duration as secondaryValue. Width and title
        // are not kept.
        super(code, subCode, timestamp, name, category, width, height, duration, title);
    }
}
