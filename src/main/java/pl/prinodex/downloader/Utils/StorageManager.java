/*
 * Tracks free storage for downloads through one lazily created shared instance. Each checkSpace
 * call deducts the requested amount from a running byte budget in reserved and reads current free
 * space from StorageUtils. When the budget left exceeds a margin set by the previous level, or a
 * negative amount is passed, it resets the budget to free space, recomputes level and notifies
 * every non-null SpaceListener. It throws IOException once the limit level is reached. The fields
 * are public; only checkSpace is synchronized.
 */
package pl.prinodex.downloader.Utils;

import android.os.Build;

import java.io.IOException;
import java.util.Vector;

public class StorageManager {
    public enum Level {
        ReachedLimit,
        ReachedWarning,
        Normal
    }
    
    public static StorageManager instance;
    
    public long freeSpace;
    public long reserved;
    public Level level;
    public Vector<SpaceListener> listeners = new Vector<SpaceListener>();
    public boolean checked;
    public boolean dirty;
    
    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static StorageManager getInstance() {
        if(instance == null) {
            instance = new StorageManager();
        }
        
        return instance;
    }
    
    /**
     * Above 100 MiB (104857600 bytes) is Normal, above 10 KiB (10240 bytes) is ReachedWarning, and
     * anything else, including zero or negative, is ReachedLimit; for example 5 MiB gives
     * ReachedWarning.
     */
    public static Level levelFor(long freeBytes) {
        if (freeBytes > 100 * 1024 * 1024) {
            return Level.Normal;
        }
        
        if (freeBytes > 10 * 1024) {
            return Level.ReachedWarning;
        }
        
        return Level.ReachedLimit;
    }
    
    public synchronized Level checkSpace(long toReserve, boolean useReserved) throws IOException {
        // When dirty is set, checked is re-derived from the API level test and dirty is cleared.
        if (dirty) {
            checked = isAffectedDevice();
            dirty = false;
        }
        
        //We adjust to unchecked try to continue
        if (!checked) {
            checked = true;
        }
        
        if (checked) {
            
            // A positive toReserve shrinks the budget; a negative one adds to it and also forces
            // the refresh below.
            reserved -= toReserve;
            
            long limit = 0;
            
            // The margin follows the previous level: 10 MiB when Normal, 1 MiB when
            // ReachedWarning, and 0 when ReachedLimit or while level is still null on the first
            // call.
            if (level == Level.Normal) {
                limit = 10*1024*1024;
            } else if(level == Level.ReachedWarning) {
                limit = 1024*1024;
            }
            
            freeSpace = StorageUtils.getFreeSpaceReserved(useReserved);
            
            // For example, with level Normal, a budget reset to 500 MiB and then 20 MiB reserved,
            // reserved is 480 MiB; if free space still reads 500 MiB, the difference of 20 MiB
            // exceeds 10 MiB, so the budget returns to 500 MiB and listeners hear the new value.
            if (toReserve < 0 || (freeSpace - reserved)> limit) {
                reserved = freeSpace;
                level = levelFor(freeSpace);
                for (SpaceListener l : listeners){
                    if (l != null) {
                        l.onSpaceChanged(freeSpace);
                    }
                }
            }
            
            // Throws when either the current level or the remaining budget alone falls to
            // ReachedLimit, that is, a budget at or below 10240 bytes.
            if (level == Level.ReachedLimit || levelFor(reserved) == Level.ReachedLimit) {
                throw new IOException("no free space left, reached inner limit");
            }
        }
        
        return level;
    }
    
    /**
     * Receives the free space in bytes, after any useReserved deduction, each time checkSpace
     * resets its budget.
     */
    public interface SpaceListener {
        public void onSpaceChanged(long space);
    }
    
    /**
     * True only for API levels 11 through 13 inclusive.
     */
    public boolean isAffectedDevice() {
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        
        if (apiLevel >= 11 && apiLevel < 14) {
            return true;
        }
        
        return false;
    }
}
