package pl.prinodex.fmcmodule.layouts;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.fmcmodule.UiObjectListener;

/**
 * Common contract for the overlay layouts: HeadLayout keeps only the event listener, and
 * NextMaterialLayout keeps only the UI and playback listeners.
 */
public interface FmcLayout {
    void setListener(UiObjectListener uiListener);

    void updateLayout();

    void setPlaybackListener(PlayerControls.PlayerView playbackListener);

    void setEventListener(PlayerControls.ProgressListener fmcListener);
}
