package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;

/**
 * Uses the logging base constructor, so code, subCode and name stay null.
 */
public class MinimalStatsEvent extends StatsEvent {
}
