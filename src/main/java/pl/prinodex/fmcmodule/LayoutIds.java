package pl.prinodex.fmcmodule;

import pl.prinodex.love_island.R;

/**
 * Re-exports the three layout resource ids used by this module as plain int constants.
 */
public final class LayoutIds {
    public static final int fmc_layout = R.layout.fmc_layout;
    public static final int head_layout = R.layout.head_layout;
    public static final int next_material_layout = R.layout.next_material_layout;

    public LayoutIds() {

    }
}
