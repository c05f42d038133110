/*
 * A RelativeLayout with no behaviour of its own. Only the (Context, AttributeSet) constructor
 * exists, which is the one layout inflation calls, so it is made for XML layouts.
 */
package com.altevel.common_plugin.polsatsport.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The check mark of a list row (its icon is the layout's background or child).
 */
public class IconCheckRelativeLayout extends RelativeLayout {

    public IconCheckRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
