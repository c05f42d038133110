package pl.quadetec.subtitles;

/**
 * String resource ids used by the subtitles module.
 */
public final class SubtitleResources {
    /**
     * These ids are passed to Context.getString, so each must name an existing string resource.
     */
    public static final int app_name = 2131820573;
    public static final int select_subtitles = 2131820845;
    public static final int select_subtitles_size = 2131820846;
    public static final int subtitles = 2131820866;
    public static final int subtitles_size = 2131820867;
}
