/*
 * Empty class in the eventbus package with no fields or methods.
 */
package com.altevel.common_plugin.polsatsport.eventbus;

public class EventBusEvent {
}
