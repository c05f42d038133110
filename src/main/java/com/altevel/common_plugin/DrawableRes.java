/*
 * Re-exports the app's generated drawable ids under fixed names, so player code in this package
 * reads them from one class instead of the app's R. Each field is a compile-time copy of its id.
 */
package com.altevel.common_plugin;

import pl.prinodex.love_island.R;

/**
 * Drawables of the player screens.
 */
public final class DrawableRes {
    public static final int age_restriction_7 = R.drawable.age_restriction_7;
    public static final int age_restriction_12 = R.drawable.age_restriction_12;
    public static final int age_restriction_16 = R.drawable.age_restriction_16;
    public static final int age_restriction_18 = R.drawable.age_restriction_18;
    public static final int error_icon = R.drawable.error_icon;
    public static final int ic_copy_24dp = R.drawable.ic_copy_24dp;
    public static final int loading_wheel_animation = R.drawable.loading_wheel_animation;
    public static final int player_fullscreen_btn = R.drawable.player_fullscreen_btn;
    public static final int player_smallscreen_btn = R.drawable.player_smallscreen_btn;
    public static final int player_play_btn = R.drawable.player_play_btn;
    public static final int player_pause_btn = R.drawable.player_pause_btn;
    public static final int player_thumb = R.drawable.player_thumb;
    public static final int player_volume_mute = R.drawable.player_volume_mute;
    public static final int player_volume_1bar = R.drawable.player_volume_1bar;
    public static final int player_volume_2bars = R.drawable.player_volume_2bars;

    /**
     * Private, so the holder is never instantiated and only carries constants.
     */
    private DrawableRes() {
    }
}
