package pl.prinodex.commonutils;

/**
 * Ids of resources from commonutils library.
 */
public final class ResourceIds {
    /**
     * id of boolean resource indicating if device is tablet
     */
    public static final int isTablet = R.bool.is_tablet;
}
