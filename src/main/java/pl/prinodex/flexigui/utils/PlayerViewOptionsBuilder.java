/*
 * Gathers player view settings through chained setters, and build() passes them to a new
 * PlayerViewOptions. Settings left unset stay false or null.
 */
package pl.prinodex.flexigui.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PlayerViewOptionsBuilder {
    public boolean showTitle;
    public boolean showControls;
    public AspectRatio aspectRatio;
    public Map<String, View.OnClickListener> clickListeners = new HashMap<>();

    public PlayerViewOptions build() {
        // The builder's own map instance is passed on, so entries added to clickListeners after
        // build() still appear in the built options.
        return new PlayerViewOptions(
                showTitle,
                showControls,
                clickListeners,
                aspectRatio
        );
    }

    public PlayerViewOptionsBuilder setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public PlayerViewOptionsBuilder setShowControls(boolean showControls) {
        this.showControls = showControls;
        return this;
    }
}
