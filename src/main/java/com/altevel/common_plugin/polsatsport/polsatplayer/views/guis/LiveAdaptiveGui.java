/*
 * Live-stream player controls built on the settings-enabled VOD player view, adding a "play live"
 * button and a red-tinted background track on the seek bar. Buffer updates drive the button's
 * visibility, and each visibility change is posted to the view's message queue rather than applied
 * directly. The view's own click listener switches full screen on or off according to the current
 * screen orientation: landscape leaves full screen and any other orientation enters it.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.altevel.common_plugin.ColorRes;
import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.utils.FullScreenUtils;
import pl.prinodex.flexigui.utils.SourceListener;

public class LiveAdaptiveGui extends SettingsVodPlayerView {

    public ImageView playLiveButton;

    /**
     * Passes rate 100 to the source listener whenever the play-live button is tapped.
     */
    public View.OnClickListener playLiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            guiListener.setPlaybackRate(100);
        }
    };

    public LiveAdaptiveGui(Context context, PlayerGuiState guiState, SourceListener guiListener) {
        super(context, guiState, guiListener);
        // Order matters: bindClickListeners dereferences playLiveButton, which only bindViews
        // assigns, so swapping these two calls would throw a NullPointerException.
        bindViews();
        bindClickListeners();
        releaseContainer();
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        playLiveButton.setOnClickListener(this.playLiveClickListener);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // findViewById returns null if the inflated layout lacks this id, and the later
        // setOnClickListener call would then fail.
        playLiveButton = this.findViewById(ViewIds.video_BottomHud_PlayLive);
        tintLiveProgress();
    }

    /**
     * Only the background layer of the seek bar's layered progress drawable is recoloured; SRC_IN
     * keeps that layer's shape and swaps its colour. Any failure, such as a non-layered drawable,
     * a missing layer or a null seekBar, is caught and printed, and the default colours stay.
     */
    public final void tintLiveProgress() {
        try {
            LayerDrawable progressDrawable = (LayerDrawable)seekBar.getProgressDrawable();
            GradientDrawable background = (GradientDrawable)progressDrawable.findDrawableByLayerId(android.R.id.background);
            background.setColorFilter(this.getResources().getColor(ColorRes.seekbar_live_red), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBuffer(final long bufferedTo, final long duration) {
        super.onBuffer(bufferedTo, duration);
        // the "play live" button is hidden while playback is within a second of the live edge
        this.post(bufferedTo >= LiveTimeline.liveEdge - 1000L ? new Runnable() {
            @Override
            public void run() {
                playLiveButton.setVisibility(GONE);
            }
        } : new Runnable() {
            @Override
            public void run() {
                playLiveButton.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public int getBottomHeight() {
        if(bottomLayout.getMeasuredHeight() == 0) {
            // A spec of 0 is UNSPECIFIED mode with size 0, so the layout measures at its desired
            // height; this covers calls made before the first layout pass.
            bottomLayout.measure(0, 0);
        }

        return bottomLayout.getMeasuredHeight();
    }

    @Override
    public int getId() {
        return LayoutIds.gui_live;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveAdaptiveGui.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The null check guards both branches, so a detached view does nothing on tap.
                    if (LiveAdaptiveGui.this.getContext() != null) {
                        FullScreenUtils.exitFullScreen(LiveAdaptiveGui.this.getContext(), LiveAdaptiveGui.this.flexiObject);
                    }
                } else {
                    if (LiveAdaptiveGui.this.getContext() != null) {
                        FullScreenUtils.enterFullScreen(LiveAdaptiveGui.this.getContext(), LiveAdaptiveGui.this.flexiObject);
                    }
                }
            }
        };
    }
}
