/*
 * Re-exports the app's generated layout ids for the player screens and dialogs, so the GUI classes
 * in this package do not reach into the app's R directly.
 */
package com.altevel.common_plugin;

import pl.prinodex.love_island.R;

/**
 * Layouts of the player screens.
 */
public final class LayoutIds {
    public static final int activity_fullscreen_player = R.layout.activity_fullscreen_player;
    public static final int dialog_gray = R.layout.dialog_gray;
    public static final int fragment_ipla_gui = R.layout.fragment_ipla_gui;
    /**
     * gui_advert is the layout that AdvertBottomGui.getId() returns and AbstractPlayerGui
     * inflates.
     */
    public static final int gui_advert = R.layout.gui_advert;
    public static final int gui_advert_mini = R.layout.gui_advert_mini;
    public static final int gui_live = R.layout.gui_live;
    public static final int gui_live_mini = R.layout.gui_live_mini;
    public static final int gui_vod = R.layout.gui_vod;
    public static final int gui_vod_mini = R.layout.gui_vod_mini;
    public static final int item_app_share = R.layout.item_app_share;
    public static final int item_quality = R.layout.item_quality;
    public static final int player_replay_layout = R.layout.player_replay_layout;

    private LayoutIds() {
    }
}
