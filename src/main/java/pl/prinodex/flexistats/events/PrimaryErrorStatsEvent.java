/*
 * Passes every argument unchanged to ErrorStatsEvent, so it keeps the same fields: code, sub-code,
 * timestamp, name and category. The message, the original error text and both error code objects
 * are not stored.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.ErrorStatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;
import pl.prinodex.flexistats.errors.PrimaryErrorCode;
import pl.prinodex.flexistats.errors.SecondaryErrorCode;

public class PrimaryErrorStatsEvent extends ErrorStatsEvent {

    public PrimaryErrorStatsEvent(String errorMessage, String originalErrorIfAny, int errorCode, int errorSubCode, long timestamp,
            String errorName, ContentKind category, PrimaryErrorCode primaryErrorCode,
            SecondaryErrorCode secondaryErrorCode) {
        super(errorMessage, originalErrorIfAny, errorCode, errorSubCode, timestamp, errorName, category,
                primaryErrorCode, secondaryErrorCode);
    }
}
