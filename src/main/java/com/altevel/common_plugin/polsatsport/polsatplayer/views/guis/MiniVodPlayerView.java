/*
 * Compact VOD controls whose full-screen button can only enter full screen; the constructor binds
 * views, then listeners, then sandbox touch, and last applies sticky full screen.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.content.Context;
import android.view.View;

import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.polsatsport.utils.FullScreenUtils;
import pl.prinodex.flexigui.utils.DisplayUtils;
import pl.prinodex.flexigui.utils.SourceListener;

public class MiniVodPlayerView extends VodPlayerView {


    public MiniVodPlayerView(Context context, PlayerGuiState initialState, SourceListener sourceListener) {
        super(context, initialState, sourceListener);
        bindViews();
        bindClickListeners();
        attachSandboxTouch();
        applyStickyFullscreen();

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
     * Returns a fixed 68 dp, converted to pixels, while controls are visible and 0 when they are
     * hidden; bottomLayout is not measured.
     */
    @Override
    public int getBottomHeight() {
        if (isControlsVisible()) {
            return DisplayUtils.dpToPx(68);
        }
        return 0;
    }

    @Override
    public int getId() {
        return LayoutIds.gui_vod_mini;
    }


    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a context the tap does nothing.
                if (getContext() != null) {
                    FullScreenUtils.enterFullScreen(getContext(), flexiObject);
                }
            }
        };
    }


}
