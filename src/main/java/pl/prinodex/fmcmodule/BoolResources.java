/*
 * Exposes the is_landscape boolean resource id from R as a constant.
 */
package pl.prinodex.fmcmodule;

import pl.prinodex.love_island.R;

public final class BoolResources {
    public static final int is_landscape=R.bool.is_landscape;

    public BoolResources() {
    }
}
