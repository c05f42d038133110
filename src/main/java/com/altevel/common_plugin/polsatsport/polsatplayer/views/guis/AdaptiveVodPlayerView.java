/*
 * VOD controls built on the settings layer, using the same layout id as NormalVodPlayerView. The
 * full-screen button exits or enters full screen depending on orientation, player mode and the
 * type of secondary UI. The bottom height comes from measuring bottomLayout.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.polsatsport.PlayerMode;
import com.altevel.common_plugin.polsatsport.polsatplayer.PlayerDialogFragment;
import com.altevel.common_plugin.polsatsport.utils.FullScreenUtils;
import pl.prinodex.flexigui.utils.SourceListener;

public class AdaptiveVodPlayerView extends SettingsVodPlayerView {


    /**
     * The base constructor binds no views, so views are found first, then listeners are attached
     * to them, then sandbox touch is added.
     */
    public AdaptiveVodPlayerView(Context context, PlayerGuiState initialState, SourceListener sourceListener) {
        super(context, initialState, sourceListener);
        bindViews();
        bindClickListeners();
        attachSandboxTouch();


    }

    @Override
    public void onSandboxDismissed() {
    }

    @Override
    public void bindViews() {
        super.bindViews();

    }


    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
    }

    /**
     * A MeasureSpec value of 0 means UNSPECIFIED, so a bar that has not been laid out yet reports
     * its natural height; after that the measured value is reused.
     */
    @Override
    public int getBottomHeight() {
        if (bottomLayout.getMeasuredHeight() == 0) {
            bottomLayout.measure(0, 0);
        }
        return bottomLayout.getMeasuredHeight();
    }

    @Override
    public int getId() {
        return LayoutIds.gui_vod;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // && binds before ||, so exit runs unless the context is set, the mode is
                    // MINI_PLAYER_TABLET_LANSCAPE and the secondary UI is not a
                    // PlayerDialogFragment; only that case enters full screen.
                    if (getContext() != null && flexiObject.getPlayerMode() != PlayerMode.MINI_PLAYER_TABLET_LANSCAPE || getContext() == null || flexiObject.getSecondaryUi() instanceof PlayerDialogFragment) {
                        FullScreenUtils.exitFullScreen(getContext(), flexiObject);
                    } else if (getContext() != null) {
                        FullScreenUtils.enterFullScreen(getContext(), flexiObject);
                    }
                } else {
                    // Outside landscape a tap can only enter full screen.
                    if (getContext() != null) {
                        FullScreenUtils.enterFullScreen(getContext(), flexiObject);
                    }
                }
            }
        };
    }
}
