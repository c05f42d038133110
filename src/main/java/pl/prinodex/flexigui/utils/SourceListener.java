/*
 * Notified when a source is chosen, playback starts or stops, and fullscreen changes.
 */
package pl.prinodex.flexigui.utils;

import pl.prinodex.flexidata.sources.Ad;

public interface SourceListener {
    void onSourceSelected(Ad source);
    void onStart();
    void onStop();
    void onFullscreenChanged(boolean fullscreen);
}
