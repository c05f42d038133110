package pl.prinodex.flexistats;

import android.content.Context;

import pl.prinodex.commonutils.DeviceTypeDetector;

/**
 * Shared manager storing stats data
 */
public class StatsManager {

    /**
     * Stats listener interface used to notify manager client and to supply profile data
     */
    public interface StatsListener {

        /**
         * Called when account and profile ids are updated by the manager
         *
         * @param key Key passed to the update
         * @param accountId Account id being assigned
         * @param profileId Profile id being assigned
         */
        void onStatsUpdated(String key, String accountId, String profileId);

        /**
         * Returns profile data bound to the specified key
         *
         * @param key Key of the profile data
         * @return Profile data value being bound to provided key
         */
        ProfileInfo getProfileInfo(String key);

    }

    /**
     * Stays null until initialize runs, because getInstance never creates an instance itself.
     */
    public static StatsManager instance;

    public String token;
    public int surfaceWidth;
    public String profileKey;
    public int surfaceHeight;
    public String profileId;
    public String accountId;
    public StatsListener listener;
    public String drmContentKey;
    public long drmStartTime;
    public long drmDuration;

    public StatsManager() {
        // NOP
    }

    /**
     * Returns instance of the manager, null until initialized with context
     *
     * @return Instance of the stats manager that is used to store stats related data
     */
    public static StatsManager getInstance() {
        return instance;
    }

    /**
     * Initializes the stats manager instance
     *
     * @param context Context used to detect the device type
     */
    public static void initialize(Context context) {
        // Each call builds a new manager, so the listener, token and ids of an earlier instance
        // are lost.
        instance = new StatsManager();
        instance.setDeviceInfo(DeviceTypeDetector.detect(context));
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces the stored profile id with the listener's value when that value is non-null;
     * otherwise returns the stored id, which may be null. The listener is queried up to three
     * times, and its exceptions are logged and ignored.
     */
    public String getProfileId() {
        try {
            if (listener != null && listener.getProfileInfo(profileKey) != null) {
                if (listener.getProfileInfo(profileKey).getProfileId() != null) {
                    profileId = listener.getProfileInfo(profileKey).getProfileId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileId;
    }

    /**
     * Same refresh rule as getProfileId, applied to the account id, using the profileKey field.
     */
    public String getAccountId() {
        try {
            if (listener != null && listener.getProfileInfo(profileKey) != null) {
                if (listener.getProfileInfo(profileKey).getAccountId() != null) {
                    accountId = listener.getProfileInfo(profileKey).getAccountId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountId;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    /**
     * Clears account and profile ids stored by the manager
     */
    public void reset() {
        // Only the ids are cleared. Token, profileKey, surface size and listener remain, so the next
        // getter call may refill the ids from the listener.
        accountId = null;
        profileId = null;
    }

    /**
     * The value is discarded. This holds for all the setIgnored methods.
     */
    public void setIgnoredInt(int ignored) { }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    /**
     * initialize calls this with the detected device type, but nothing is stored.
     */
    public final void setDeviceInfo(DeviceTypeDetector.DeviceType deviceType) { }

    /**
     * Updates account and profile ids and notifies listener
     *
     * @param profileKey the key passed to the listener
     * @param accountId the account id being assigned to the manager
     * @param profileId the profile id being assigned to the manager
     */
    public void updateAndNotify(String profileKey, String accountId, String profileId) {
        // Both ids are set before the listener runs. The profileKey argument is only passed on and
        // does not replace the profileKey field the getters use.
        setAccountId(accountId);
        setProfileId(profileId);
        // Without a listener the ids are still stored.
        if (listener != null) {
            listener.onStatsUpdated(profileKey, accountId, profileId);
        }
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }


    /**
     * Keeps the DRM step of the content: its key, start time and duration in ms.
     */
    public void setDrmInfo(String contentKey, long startTime, long duration) {
        drmContentKey = contentKey;
        drmStartTime = startTime;
        drmDuration = duration;
    }

    public void setIgnoredString(String ignored) { }

    public void setIgnoredLong(long ignored) { }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }
}
