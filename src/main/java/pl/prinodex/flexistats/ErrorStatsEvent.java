/*
 * Builds an error event from the base fields: errorCode, errorSubCode, timestamp, errorName and
 * category are kept.
 */
package pl.prinodex.flexistats;

import pl.prinodex.flexistats.dto.ContentKind;
import pl.prinodex.flexistats.errors.PrimaryErrorCode;
import pl.prinodex.flexistats.errors.SecondaryErrorCode;

/**
 * Event used to report an error
 */
public class ErrorStatsEvent extends StatsEvent {
    public ErrorStatsEvent(String errorMessage, String originalErrorIfAny, int errorCode, int errorSubCode, long timestamp,
            String errorName, ContentKind category, PrimaryErrorCode primaryErrorCode, SecondaryErrorCode secondaryErrorCode) {
        // errorMessage and both error code objects are not passed on. originalErrorIfAny goes in
        // as detail, which the base does not keep.
        super(errorCode, errorSubCode, timestamp, errorName, category, originalErrorIfAny);
    }
}
