/*
 * Copies R.layout ids into constants so this module names its layouts in one place.
 */
package pl.prinodex.flexigui;

import pl.prinodex.love_island.R;

/**
 * Layouts this module inflates.
 */
public final class LayoutIds {
    public static final int seek_info = R.layout.seek_info;

    private LayoutIds() {
    }
}
