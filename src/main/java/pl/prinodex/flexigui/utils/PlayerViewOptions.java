/*
 * Display settings for a player view: whether to show the title and the controls, the aspect
 * ratio, and click listeners keyed by name.
 */
package pl.prinodex.flexigui.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PlayerViewOptions {

    public boolean showTitle;
    public boolean showControls;
    public AspectRatio aspectRatio;
    public Map<String, View.OnClickListener> clickListeners = new HashMap<>();

    public PlayerViewOptions(boolean showTitle, boolean showControls, Map<String,
            View.OnClickListener> listeners, AspectRatio aspectRatio){
        this.showTitle = showTitle;
        this.showControls = showControls;
        // The map passed in is stored as given, so the field's initial empty map is always
        // replaced.
        this.clickListeners = listeners;
        this.aspectRatio = aspectRatio;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    @Deprecated
    public View.OnClickListener getCloseListener() {
        // Looks up the listener under the "close" key. It returns null when that key has no entry.
        return clickListeners.get("close");
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowControls() {
        return showControls;
    }
}
