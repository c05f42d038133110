/*
 * Turns times and durations into display strings: minute counts filled into text templates with
 * placeholders and plural endings, clock-style durations, time of day, and signed second offsets.
 * formatTemplate chains fillTemplate and then replacePluralSuffix.
 */
package pl.prinodex.flexigui.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeFormat {

    /**
     * The pattern gives positive numbers a plus sign and negative numbers a minus sign, with no
     * fixed digit count.
     */
    public static NumberFormat signedFormat = new DecimalFormat("+#;-#");

    public static String formatTemplate(String template, int timeInMinutes) {

        int minutes = timeInMinutes % 60;
        int hours = timeInMinutes / 60;
        String filled = fillTemplate(minutes, hours, template);
        String withMinuteSuffix = replacePluralSuffix(minutes, filled, "@P");
        String withHourSuffix = replacePluralSuffix(hours, withMinuteSuffix, "@R");
        return withHourSuffix.trim();
    }

    public static String formatTimeOfDay(long durationMs) {

        // Zero and negative inputs return the fixed zero clock without any formatting.
        if (durationMs <= 0) return "00:00:00";

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

        Date currentTime = new Date(durationMs);

        Date localTime = new Date();
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        long msFromEpochGmt = currentTime.getTime(); //epoch time in GMT
        int offsetFromUTC = tz.getOffset(msFromEpochGmt); //offset at that instant
        // Shifts the instant by the default time zone's offset at that moment before formatting.
        localTime.setTime(currentTime.getTime() + offsetFromUTC);

        return formatter.format(localTime);
    }

    /**
     * Takes off whole hours, then minutes, then seconds. 3,723,000 ms gives 1:02:03, while 125,000
     * ms has no hours and gives 02:05.
     */
    public static String formatDuration(long durationMs) {

        long hours = TimeUnit.MILLISECONDS.toHours(durationMs);
        durationMs -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs);
        durationMs -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs);

        String formatted = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);

        return hours > 0 ? String.format(Locale.ENGLISH, "%d:%s", hours, formatted) : formatted;
    }

    /**
     * Picks an ending by count. Exactly 1 gives ę. Counts ending in 2 to 4, other than 12 to 14
     * (for example 22), give y. All others, including 0, 5 and 12, give no ending.
     */
    public static String replacePluralSuffix(int number, String template, String placeholder) {
        String suffix = "";
        if (number == 1) suffix = "ę";
        else if (number % 10 >= 2 && number % 10 <= 4 && (number % 100 < 10 || number % 100 > 20)) suffix = "y";
        return template.replace(placeholder, suffix);
    }

    public static String fillTemplate(int minutes, int hours, String template) {
        // With zero hours, the literal fragment @Y minut is removed instead of filled.
        String toFormat = hours == 0 ? template.replace("@Y minut", "") : template.replace("@Y", String.valueOf(hours));
        return toFormat.replace("@X", String.valueOf(minutes));
    }

    public static String formatSignedSeconds(int durationSec) {
        // Values strictly between -60 and 60 print as plain seconds, for example -30s.
        if(durationSec > -60 && durationSec < 60) {
            return durationSec + "s";
        } else {
            // Integer division truncates toward zero before rounding. So -90 gives -1 minute with
            // an absolute remainder of 30 and prints -1m30s, and 125 prints 2m05s.
            int minutes = Math.round(durationSec/60);
            return String.valueOf(minutes) + "m" + String.format(Locale.getDefault(), "%02ds", Math.abs(durationSec-minutes*60));
        }
    }

    public static String formatSeconds(int durationSec) {
        // Prints the value with an explicit sign: 5 as +5s and -5 as -5s.
        return String.format("%ss", signedFormat.format(durationSec));
    }
}
