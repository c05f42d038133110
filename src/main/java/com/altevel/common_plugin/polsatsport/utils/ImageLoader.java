/*
 * Sets a drawable resource on an image view synchronously. A null context or a null view makes the
 * call do nothing.
 */
package com.altevel.common_plugin.polsatsport.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Puts images into image views.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void loadDrawableInto(Context context, int drawableRes, ImageView target) {
        if (context != null && target != null) {
            // ContextCompat resolves the drawable against the given context's theme.
            target.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
        }
    }
}
