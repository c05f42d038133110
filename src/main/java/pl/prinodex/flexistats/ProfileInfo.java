package pl.prinodex.flexistats;

/**
 * Profile info provided by the stats listener
 */
public abstract class ProfileInfo {

    /**
     * These ids may be null. StatsManager then keeps the id it already stored.
     */
    public abstract String getProfileId();

    public abstract String getAccountId();

}
