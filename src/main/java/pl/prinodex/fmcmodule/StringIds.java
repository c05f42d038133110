package pl.prinodex.fmcmodule;

/**
 * String resource ids. Values must stay equal to the generated ids to resolve.
 */
public final class StringIds {
    public static final int app_name = 2131820573;
    public static final int fmc_next = 2131820656;
    public static final int fmc_see_also = 2131820657;
    public static final int next_material_starts = 2131820726;
    public static final int player_next = 2131820799;
    public static final int player_next_video = 2131820800;
    public static final int player_skip_intro = 2131820819;
    public static final int seconds = 2131820844;
}
