/*
 * Reports available bytes on a storage path through StatFs, as available blocks times block size,
 * optionally minus a fixed 50 MiB reserve; the two shorter methods fill in that reserve and the
 * default path.
 */
package pl.prinodex.downloader.Utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
    public static long getFreeSpace() {
        return getFreeSpaceReserved(true);
    }
    
    public static long getFreeSpaceReserved(boolean useReserved) {
        return getFreeSpaceAtPath(useReserved, null);
    }
    
    /**
     * A null path means the fixed /sdcard/ path; if StatFs fails there, the external storage
     * directory is tried, and if that fails too, the count is 0.
     */
    public static long getFreeSpaceAtPath(final boolean useReserved, String path) {
        if (path == null) {
            path = "/sdcard/";
        }
        
        StatFs stats;
        try {
            stats = new StatFs(path);
        } catch(Exception e) {
            try {
                //fallback to external storage path
                stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
            } catch(Exception e2) {
                stats = null;
            }
        }
        
        // Both factors are widened to long before multiplying, so large volumes do not overflow
        // int.
        long free = stats != null ? ((long) stats.getAvailableBlocks()) * ((long) stats.getBlockSize()) : 0;
        
        //Minimum reserved 50 MB
        if (useReserved) {
            // Subtracts 52428800 bytes, so the result can be negative; for example, 0 free bytes
            // gives -52428800.
            free -= 50*1024*1024;
        }
        
        return free;
    }
}
