/*
 * Small device helpers: local time zone offset, network state, running a shell command with a
 * timeout, and a throttled garbage-collection trigger. runGcIfNeeded shares the static counters
 * and thresholds below across all callers and reads heap sizes through MemoryStats.
 */
package pl.prinodex.commonutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;

import pl.prinodex.commonutils.DevicePerformance.MemoryStats;

public class DeviceUtils {

    /**
     * Fraction of MemoryStats.maxMemoryMb kept as the safety margin, with at least 10 MB.
     */
    public static float memoryThresholdFactor = 0.1f;
    /**
     * System.nanoTime of the last full memory check, whether or not that check ran the collector.
     */
    public static long lastGcNanos = 0;
    /**
     * Calls skipped since that check; reaching gcMaxCallsPerInterval forces the next check.
     */
    public static long gcCallCount = 0;
    public static int gcIntervalMillis = 50;
    public static int gcMaxCallsPerInterval = 5;

    public static long getTimeZoneOffset() {
        // Milliseconds east of UTC at this moment, the standard offset plus any daylight saving
        // offset; UTC+1 during summer time gives 7200000.
        return Calendar.getInstance().get(Calendar.ZONE_OFFSET) +
                Calendar.getInstance().get(Calendar.DST_OFFSET);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (cm != null) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

            result = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        return result;
    }

    public static Process execCommand(String command) {
        // Runtime.exec(String) is called by reflection on a worker thread, up to 2000 ms per try
        // with one retry on timeout; null comes back on any error or timeout.
        TimeoutInvoker.InvokeResult result = new TimeoutInvoker().invokeWithRetry(Runtime.getRuntime(), "exec", command);

        return result.error != null || result.timedOut ? null : (Process) result.value;
    }

    public static void runGcIfNeeded() {
        long currentTimeNanos = System.nanoTime();
        boolean needsGc = false;
        // A check runs only when five calls were skipped or 50 ms have passed; with calls 20 ms
        // apart it runs on every third call, at 0, 60, 120 ms and so on.
        if (gcCallCount >= gcMaxCallsPerInterval || (currentTimeNanos - lastGcNanos) / 1000000 >= gcIntervalMillis) {
            gcCallCount = 0;
            lastGcNanos = currentTimeNanos;
        } else {
            gcCallCount++;
            return;
        }
        final float maxMemory = MemoryStats.getMaxMemoryMb();
        final float margin = Math.max(memoryThresholdFactor * maxMemory, 10);
        final float memoryThreshold = maxMemory - margin;
        float usedMemory = MemoryStats.getTotalMemoryMb() - MemoryStats.getFreeMemoryMb();

        // With maxMemoryMb 256 the margin is 25.6 and the threshold 230.4; Java heap use of 210
        // passes this first test (235.6), and adding 30 MB of native heap gives 240, above the
        // threshold, so System.gc runs.
        if (usedMemory + margin > memoryThreshold) {
            usedMemory += MemoryStats.getNativeHeapMb();
            if (usedMemory > memoryThreshold) {
                needsGc = true;
            }
        }

        if (needsGc) {
            System.gc();
        }
    }

}
