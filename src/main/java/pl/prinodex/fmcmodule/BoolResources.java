package pl.prinodex.fmcmodule;

/**
 * Resource id of the bool that NextMaterialLayout reads to tell the orientation.
 */
public final class BoolResources {
    public static final int is_landscape=2131034121;

    public BoolResources() {
    }
}
