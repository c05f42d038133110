/*
 * Adds no fields or behaviour: every constructor argument goes to ScoredStatsEvent unchanged, so
 * the class differs only by its type.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.dto.ContentKind;

/**
 * Posted at the end of a mid-roll block. It is a ScoredStatsEvent, so the reporters that take
 * ScoredStatsEvent receive it too.
 */
public class MidRollBlockStatsEvent extends ScoredStatsEvent {

    public MidRollBlockStatsEvent(int code, int subCode, long timestamp, String name, ContentKind category,
            int adDuration, int adPosition, int adCount, String detail) {
        super(code, subCode, timestamp, name, category, adDuration, adPosition, adCount, detail);
    }
}
