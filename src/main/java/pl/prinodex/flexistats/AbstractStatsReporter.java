package pl.prinodex.flexistats;

import pl.prinodex.commonutils.LogUtils;

/**
 * Base class of the stats reporters, providing logging of received parameters
 */
public abstract class AbstractStatsReporter {

    /**
     * Constructor
     *
     * @param payload Container of data used by the report
     */
    public AbstractStatsReporter(StatsPayload payload) {
        // NOP
    }

    /**
     * Logs a message with information about a received parameter
     *
     * @param clazz Class that received parameter
     * @param parameterValue Value of the parameter
     */
    public void logParameter(final Class clazz, Object parameterValue) {
        // The message is logged under the reporter's own subclass, prefixed with the receiving
        // class's simple name. A null value prints as "null".
        LogUtils.logForClass(getClass(), clazz.getSimpleName() + " - param: " + parameterValue);
    }

}
