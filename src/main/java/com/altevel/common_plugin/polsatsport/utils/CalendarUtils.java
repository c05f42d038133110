/*
 * Each call returns a fresh Calendar set to the current moment in UTC, whatever the device's time
 * zone.
 */
package com.altevel.common_plugin.polsatsport.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendar helpers.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /** The current time in a calendar set to UTC. */
    public static Calendar getUtcCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }
}
