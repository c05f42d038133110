/*
 * Advert overlay of the mini player. It keeps the bottom advert GUI's behaviour and differs only
 * in its layout id and in sending the full-screen button to FullScreenUtils.enterFullScreen.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.content.Context;

import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.polsatsport.utils.FullScreenUtils;

import pl.prinodex.flexigui.utils.SourceListener;

/**
 * Advert overlay of the mini player: like AdvertBottomGui, without a close button; its full-screen
 * button enters full screen.
 */
public class AdvertMiniGui extends AdvertBottomGui {

    public AdvertMiniGui(Context context, PlayerGuiState initialState, SourceListener sourceListener) {
        super(context, initialState, sourceListener);
    }

    @Override
    public void onFullscreenClick() {
        // flexiObject is passed as the player. The call does nothing unless the context is a
        // FragmentActivity and the player is not already hosted by its full-screen dialog.
        FullScreenUtils.enterFullScreen(getContext(), flexiObject);
    }

    @Override
    public int getId() {
        return LayoutIds.gui_advert_mini;
    }
}
