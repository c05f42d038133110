/*
 * Builds, entirely in code, a vertical overlay that stacks a bouncing-dots spinner, a buffering
 * label, an error icon and an error label, all centred, with white text. The error icon and label
 * start hidden. showBuffering switches to the spinner and label and hides both error views. The
 * child views are public, so callers can toggle them directly.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.altevel.common_plugin.DrawableRes;
import com.altevel.common_plugin.ResourceIds;

public class BufferingErrorView extends LinearLayout
{
    public SpinKitView spinner;
    public TextView bufferingText, errorText;
    public ImageView errorIcon;

    public BufferingErrorView(Context context)
    {

        super(context);
        // Only this code constructor exists, so the view can be created from code but not inflated
        // from XML, which needs a constructor taking an AttributeSet.
        initViews();
    }


    public void initViews()
    {
        spinner = new SpinKitView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // In a vertical LinearLayout, this gravity centres each child across the width of the
        // stack.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        ThreeBounce three = new ThreeBounce();
        spinner.setIndeterminateDrawable(three);
        spinner.setLayoutParams(params);

        bufferingText = new TextView(getContext());
        bufferingText.setText(getResources().getString(ResourceIds.buffering));
        bufferingText.setTextColor(getResources().getColor(android.R.color.white));
        bufferingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        bufferingText.setLayoutParams(params);

        errorIcon = new ImageView(getContext());
        errorIcon.setImageResource(DrawableRes.error_icon);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        errorIcon.setLayoutParams(params);
        errorIcon.setVisibility(GONE);

        errorText = new TextView(getContext());
        errorText.setText(getResources().getString(ResourceIds.video_error));
        errorText.setTextColor(getResources().getColor(android.R.color.white));
        // The error text is 16sp, one step larger than the 14sp buffering text.
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        errorText.setLayoutParams(params);
        errorText.setVisibility(GONE);

        // The add order fixes the top-to-bottom order: spinner, buffering text, error icon, error
        // text.
        this.addView(spinner);
        this.addView(bufferingText);
        this.addView(errorIcon);
        this.addView(errorText);

        // Setting the orientation after adding the children works, because it only affects layout.
        this.setOrientation(VERTICAL);
    }

    /**
     * Resets the overlay to its buffering state, whatever was visible before.
     */
    public void showBuffering()
    {
        spinner.setVisibility(VISIBLE);
        bufferingText.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
        errorIcon.setVisibility(GONE);
    }

}
