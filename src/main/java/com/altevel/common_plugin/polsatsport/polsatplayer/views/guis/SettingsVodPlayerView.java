/*
 * Abstract VOD layer that adds a settings button listing the setting items held in state, and sets
 * the small-screen icon on the full-screen button when views are bound. It turns auto-hide on,
 * which VodPlayerView leaves off. A concrete constructor must call bindViews before
 * bindClickListeners, because the settings listener goes on the button found in bindViews.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageButton;

import com.altevel.common_plugin.DrawableRes;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.polsatplayer.components.settings.SettingsOption;
import java.util.ArrayList;
import java.util.List;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexigui.utils.SourceListener;

public abstract class SettingsVodPlayerView extends VodPlayerView {

    public ImageButton settingsButton;

    public SettingsOption settingsComponent = new SettingsOption() {
    };

    public SettingsVodPlayerView(Context context, PlayerGuiState initialState, SourceListener sourceListener) {
        super(context, initialState, sourceListener);
    }

    /**
     * The settings button lists the entries that modules added (e.g. subtitle language and size) as
     * "title: option"; a pick goes back to the entry's listener.
     */
    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        // The list is rebuilt from state.settingItems on each tap, and labels and picks grow
        // together, so the dialog index matches its action; an item "Subtitles" with options "Off"
        // and "EN" gives rows 0 and 1, and tapping row 1 reports ("Subtitles", "EN").
        settingsButton.setOnClickListener(v -> {
            List<String> labels = new ArrayList<>();
            List<Runnable> picks = new ArrayList<>();
            for (PlayerControls.SettingItem item : state.settingItems) {
                for (String option : item.options) {
                    labels.add(item.title + ": " + option);
                    // item and option are new on each pass, so each runnable reports its own pair
                    // rather than the last one.
                    picks.add(() -> item.settingChanged.onSettingChange(item.title, option));
                }
            }
            new AlertDialog.Builder(getContext()).setItems(labels.toArray(new String[0]), (dialog, which) -> picks.get(which).run()).show();
        });
    }

    @Override
    public void applyState(PlayerGuiState state) {
        super.applyState(state);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        settingsButton = findViewById(ViewIds.video_BottomHud_Settings);
        // VodPlayerView.onConfigurationChanged replaces this icon on each later orientation
        // change.
        this.fullscreenButton.setImageResource(DrawableRes.player_smallscreen_btn);

    }

    @Override
    public void setControlsVisible(boolean visible) {
        super.setControlsVisible(visible);
    }

    @Override
    public boolean canAutoHide() {
        return true;
    }
}
