/*
 * Binds the advert layout's bottom bar and buttons after the base constructor has inflated it, and
 * routes clicks. The volume button goes to the shared mute toggle, the full-screen and close
 * buttons leave full screen, and a tap anywhere else opens the advert's link. The time left comes
 * from onBuffer, posted to the UI thread and computed against state. The controls never auto-hide,
 * and there is no seek bar.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.ResourceIds;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.utils.FullScreenUtils;

import pl.prinodex.flexidata.sources.ClickableAd;
import pl.prinodex.flexidata.sources.WebHelper;
import pl.prinodex.flexigui.utils.SourceListener;
import pl.prinodex.flexigui.utils.TimeFormat;

/**
 * Overlay while an advert plays full screen: time left, volume, leave full screen, close and the
 * "get rid of ads" note. No seeking and no play/pause.
 */
public class AdvertBottomGui extends AbstractPlayerGui {

    public RelativeLayout bottomHud;
    public TextView timeLeftText;
    public ImageButton volumeButton;
    public ImageButton fullscreenButton;
    public ImageButton closeButton;
    public View getRidOfAdsButton;

    public AdvertBottomGui(Context context, PlayerGuiState initialState, SourceListener sourceListener) {
        super(context, initialState, sourceListener);
        // Runs after super(), so the inflated views exist; the fields assigned here are still
        // unset while the base constructor runs.
        bindViews();
    }

    public void bindViews() {
        bottomHud = findViewById(ViewIds.advert_BottomHud);
        timeLeftText = findViewById(ViewIds.advert_BottomHud_TimeLeft);
        volumeButton = findViewById(ViewIds.advert_BottomHud_Volume);
        fullscreenButton = findViewById(ViewIds.advert_BottomHud_Fullscreen);
        closeButton = findViewById(ViewIds.advert_TopHud_Close);
        getRidOfAdsButton = findViewById(ViewIds.advert_BottomHud_GetRidOfAds);

        // The volume, fullscreen and get-rid-of-ads buttons are used without null checks, so the
        // layout must contain them; the close button may be absent.
        volumeButton.setOnClickListener(volumeClickListener);
        PlayerUtils.updateVolumeIcon(volumeButton, getContext());
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFullscreenClick();
            }
        });
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A close listener in state takes precedence; otherwise close does the same as
                    // the fullscreen button.
                    if (state.closeListener != null) {
                        state.closeListener.onClick(v);
                    } else {
                        FullScreenUtils.exitFullScreen(getContext(), flexiObject);
                    }
                }
            });
        }
        getRidOfAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the dialog only explains; either button closes it
                PlayerUtils.showAdvertDialog(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });
        // a tap on the advert sends its clicked hit and opens its link, as the swirly advert does
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that no child button consumes reach this listener; with no controller or no
                // ad, nothing happens.
                ClickableAd ad = guiListener != null ? guiListener.getSource() : null;
                if (ad != null) {
                    WebHelper.prefetch(ad.getImage());
                    WebHelper.openInBrowser(ad.getLink(), getContext());
                }
            }
        });
        // With a position of 0, the time left is all of state.position, shown only if advertTotal
        // is already true.
        showTimeLeft(0);
    }

    public void onFullscreenClick() {
        FullScreenUtils.exitFullScreen(getContext(), flexiObject);
    }

    /** state.position holds the advert's total, as the controller reports it; a content's total is not shown. */
    public final void showTimeLeft(long position) {
        if (!state.advertTotal) {
            return;
        }
        // E.g. state.position 30000 and position 12000 leave 18000; a position past the total
        // reads as 0.
        long left = Math.max(0, state.position - position);
        timeLeftText.setText(getContext().getString(ResourceIds.player_advert_timeleft, TimeFormat.formatDuration(left)));
    }

    @Override
    public void onBuffer(final long position, long duration) {
        super.onBuffer(position, duration);
        // Posted through the view so the text changes on the UI thread; position is final so the
        // inner class can read it.
        post(new Runnable() {
            @Override
            public void run() {
                showTimeLeft(position);
            }
        });
    }

    @Override
    public int getId() {
        return LayoutIds.gui_advert;
    }

    @Override
    public int getBottomHeight() {
        // measure(0, 0) is UNSPECIFIED in both directions and gives the wrapped height, so this
        // works before the first layout pass.
        if (bottomHud.getMeasuredHeight() == 0) {
            bottomHud.measure(0, 0);
        }
        return bottomHud.getMeasuredHeight();
    }

    @Override
    public RelativeLayout getSandBox() {
        return bottomHud;
    }

    @Override
    public SeekBar getSeekBar() {
        return null;
    }

    @Override
    public ImageButton getVolumeButton() {
        return volumeButton;
    }

    @Override
    public boolean canAutoHide() {
        // Returning false means the hide timer is never posted and the sandbox tap does nothing,
        // so the bar stays visible.
        return false;
    }
}
