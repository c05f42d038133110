/*
 * Reports heap figures in whole megabytes and keeps the latest reading of each in a public static
 * field, which each getter except getMaxMemoryMb reads fresh from the runtime or native heap and
 * overwrites on every call. getMaxMemoryMb only returns its field, which stays 0 until a caller
 * assigns it. Dividing by 1024 twice truncates, so 3.9 MB reads as 3.
 */
package pl.prinodex.commonutils.DevicePerformance;

import android.os.Debug;

public class MemoryStats {
    public static long maxMemoryMb;
    public static long totalMemoryMb;
    public static long freeMemoryMb;
    public static long nativeHeapMb;

    public static long getFreeMemoryMb() {
        freeMemoryMb = Runtime.getRuntime().freeMemory() / 1024 / 1024;

        return freeMemoryMb;
    }

    public static long getMaxMemoryMb() {
        return maxMemoryMb;
    }

    public static long getNativeHeapMb() {
        nativeHeapMb = Debug.getNativeHeapAllocatedSize() / 1024 / 1024;

        return nativeHeapMb;
    }

    public static long getTotalMemoryMb() {
        totalMemoryMb = Runtime.getRuntime().totalMemory() / 1024 / 1024;

        return totalMemoryMb;
    }

}
