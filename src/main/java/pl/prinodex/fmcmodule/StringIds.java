package pl.prinodex.fmcmodule;

import pl.prinodex.love_island.R;

/**
 * Collects string resource ids as int constants; five are written as integer literals and three
 * are taken from R.string.
 */
public final class StringIds {
    public static final int app_name = 2131820573;
    public static final int fmc_next = 2131820656;
    public static final int fmc_see_also = 2131820657;
    public static final int next_material_starts = 2131820726;
    public static final int player_next = 2131820799;
    public static final int player_next_video = R.string.player_next_video;
    public static final int player_skip_intro = R.string.player_skip_intro;
    public static final int seconds = R.string.seconds;
}
