/*
 * Holds one reported event: a code and sub-code, a name, a content kind, a timestamp and two
 * integer values. Only the no-argument constructor logs the runtime class name under the tag
 * "Reports"; the argument constructors do not call it.
 */
package pl.prinodex.flexistats;

import pl.prinodex.commonutils.LogUtils;
import pl.prinodex.flexistats.dto.ContentKind;

/**
 * Statistics event
 */
public class StatsEvent {

    public String name;
    /**
     * Boxed, so code and subCode stay null for events built through the no-argument constructor,
     * such as DimensionStatsEvent; getCode and getSubCode unbox them.
     */
    public Integer code;
    public Integer subCode;
    public ContentKind category;
    public long timestamp;
    /**
     * Both stay 0 unless the ad constructor sets them.
     */
    public int primaryValue;
    public int secondaryValue;

    public StatsEvent() {
        LogUtils.logWithTag("Reports", "executed event: " + getClass().getSimpleName());
    }

    /**
     * Does not log, because it runs Object's constructor rather than the no-argument one.
     */
    public StatsEvent(int code, int subCode, long timestamp, String name, ContentKind category) {
        this.code = code;
        this.subCode = subCode;
        this.name = name;
        this.category = category;
        this.timestamp = timestamp;
    }

    public StatsEvent(int code, int subCode, long timestamp, String name, ContentKind category, int adDuration, int adPosition, int adCount,
            String detail) {
        this.code = code;
        this.subCode = subCode;
        this.name = name;
        this.category = category;
        // primaryValue takes the ad's place in its block and secondaryValue the number of ads in
        // the block. adDuration and detail are not kept.
        primaryValue = adPosition;
        secondaryValue = adCount;
        this.timestamp = timestamp;
    }

    /**
     * detail is accepted but not kept, so this stores the same fields as the five-argument
     * constructor.
     */
    public StatsEvent(int code, int subCode, long timestamp, String name, ContentKind category, String detail) {
        this.code = code;
        this.subCode = subCode;
        this.name = name;
        this.category = category;
        this.timestamp = timestamp;
    }

    public int getSecondaryValue() {
        return secondaryValue;
    }

    public int getPrimaryValue() {
        return primaryValue;
    }

    public int getSubCode() {
        return subCode;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ContentKind getCategory() {
        return category;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
