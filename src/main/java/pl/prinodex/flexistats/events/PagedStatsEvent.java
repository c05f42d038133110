package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;

public class PagedStatsEvent extends StatsEvent {

    public PagedStatsEvent(int code, int subCode, long timestamp, String name,
            ContentKind category, int addressHeight, int address, int height, String name1) {
        // address becomes primaryValue and height becomes secondaryValue. addressHeight and name1
        // are not kept.
        super(code, subCode, timestamp, name, category, addressHeight, address, height, name1);
    }
}
