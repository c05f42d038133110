/*
 * Shows a small clickable view, inflated from head_layout, at the right edge of its parent,
 * centred vertically around a point 30dp above the middle. The top margin is computed as height /
 * 2 − 30dp, taking the height from index 1 of the size provider. For example, a height of 1080 at
 * density 2 gives 540 − 60 = 480. The margin is computed again when the provider is replaced,
 * followed by a call to updateLayout, and on configuration changes. A click seeks to the end of
 * the marker range through the event listener, and does nothing until that listener is set.
 */
package pl.prinodex.fmcmodule.layouts.head;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidataadapter.media.MarkerRange;
import pl.prinodex.fmcmodule.LayoutIds;
import pl.prinodex.fmcmodule.UiObjectListener;
import pl.prinodex.fmcmodule.layouts.FmcLayout;
import pl.prinodex.fmcmodule.layouts.LayoutSizeProvider;

@SuppressLint("ViewConstructor")
public class HeadLayout extends RelativeLayout implements FmcLayout {
    /**
     * Replaced through setFmcLayoutSize; it is queried each time the margin is recomputed.
     */
    private LayoutSizeProvider sizeProvider;
    /**
     * Null until setEventListener is called; clicks are ignored while it is null.
     */
    private PlayerControls.ProgressListener eventListener;

    public HeadLayout(Context context, LayoutSizeProvider sizeProvider, final MarkerRange markerRange) {
        super(context);
        this.sizeProvider = sizeProvider;
        // Inflates without attaching, so the inflated root keeps its own layout params, and then
        // adds it explicitly.
        View view = LayoutInflater.from(context).inflate(LayoutIds.head_layout, this, false);
        addView(view);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer division and the truncating dp conversion can round the margin down by one
        // pixel. A height below 60dp yields a negative margin.
        layoutParams.topMargin = (sizeProvider.getSize()[1] / 2) - dpToPx(30);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        setLayoutParams(layoutParams);

        // The listener is set on the inflated child, not on this view, so only taps on the content
        // trigger the seek.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onSeekPosition(markerRange.end);
                }
            }
        });
    }

    /**
     * Uses the system display density rather than this view's context, and casts away any
     * fraction: 30dp at density 2.625 gives 78.
     */
    private static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void setListener(UiObjectListener uiListener) {

    }

    /**
     * Changes the existing params object in place; this relies on the params set in the
     * constructor still being in place.
     */
    @Override
    public void updateLayout() {
        if (sizeProvider != null) {
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.topMargin = (sizeProvider.getSize()[1] / 2) - dpToPx(30);
        }
    }

    @Override
    public void setPlaybackListener(PlayerControls.PlayerView playbackListener) {
    }

    @Override
    public void setEventListener(PlayerControls.ProgressListener eventListener) {
        this.eventListener = eventListener;

    }

    /**
     * Recalculates using whatever height the provider reports at that moment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    public void setFmcLayoutSize(LayoutSizeProvider sizeProvider) {
        this.sizeProvider = sizeProvider;
    }
}
