/*
 * VOD controls on the settings layer that also keep a reference to the top bar and whose
 * full-screen button only exits full screen; construction binds views, listeners and sandbox
 * touch, then applies immersive mode.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.utils.FullScreenUtils;
import pl.prinodex.flexigui.utils.DisplayUtils;
import pl.prinodex.flexigui.utils.SourceListener;

public class NormalVodPlayerView extends SettingsVodPlayerView {

    /**
     * Set in bindViews; it is null before that runs, or when the layout has no gui_top view.
     */
    public RelativeLayout topLayout;

    public NormalVodPlayerView(Context context, PlayerGuiState initialState, SourceListener sourceListener) {
        super(context, initialState, sourceListener);

        bindViews();
        bindClickListeners();
        attachSandboxTouch();
        applyImmersiveMode();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        topLayout = findViewById(ViewIds.gui_top);

    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
    }

    @Override
    public int getBottomHeight() {
        // Uses the same fixed 68 dp rule as MiniVodPlayerView instead of measuring bottomLayout
        // the way AdaptiveVodPlayerView does.
        if (isControlsVisible()) {

            return DisplayUtils.dpToPx(68);
        }
        return 0;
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
                // Without a context the tap does nothing.
                if (getContext() != null) {
                    FullScreenUtils.exitFullScreen(getContext(), flexiObject);
                }
            }
        };
    }


}
