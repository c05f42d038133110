package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.content.Context;
import android.widget.ImageButton;

import com.altevel.common_plugin.DrawableRes;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.polsatplayer.components.settings.SettingsOption;
import pl.prinodex.flexidata.PlaybackStats;
import pl.prinodex.flexigui.utils.SourceListener;

/**
 * Adds the settings button and, unlike VodPlayerView, allows auto-hide.
 */
public abstract class SettingsVodPlayerView extends VodPlayerView {

    public ImageButton settingsButton;

    public SettingsOption settingsComponent = new SettingsOption() {
    };

    public SettingsVodPlayerView(Context context, PlayerGuiState initialState, SourceListener flexiObject) {
        super(context, initialState, flexiObject);
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
    }

    @Override
    public void applyState(PlayerGuiState state) {
        super.applyState(state);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        settingsButton = findViewById(ViewIds.video_BottomHud_Settings);
        PlaybackStats videoInfo = this.state.videoInfo;
        // Runs after super.bindViews, so this overlay always starts with the small-screen icon.
        // onConfigurationChanged replaces it later.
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
