/*
 * Built through the base no-argument constructor, which logs its class name; the fields stay
 * unset.
 */
package pl.prinodex.flexistats.events;

import pl.prinodex.flexistats.StatsEvent;

public class DefaultStatsEvent extends StatsEvent {
}
