/*
 * A mutable holder of what a player GUI displays, so a GUI built on a mode change can start with
 * the same aspect ratio, size, progress, ad markers, open panel, qualities and close action. The
 * fields are public and unchecked, so the callers keep them consistent.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidata.PlaybackStats;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexigui.utils.AspectRatio;
import pl.prinodex.flexigui.utils.PlayerViewOptions;

/**
 * What a player GUI shows, handed on to the GUI that replaces it on a mode change.
 */
public class PlayerGuiState {
    public AspectRatio aspectRatio;
    /** Player size in px, width first. */
    public int[] playerSize = {0, 0};
    /** The total duration in ms, as the controller reports it through onProgress. */
    public long position = 0;
    /** Whether position was reported while an advert played. */
    public boolean advertTotal;
    /** -80 means "no duration". */
    public long duration = -80L;
    /** Playing (pause icon shown). */
    public boolean playing;
    /** Ad break positions in percent of the total. */
    public List<Integer> adPositions;
    public VodPlayerView.OverlayPanel shownPanel;
    public boolean controlsVisible;
    public PlaybackStats videoInfo;
    /** Settings entries from the modules, one per title, kept when the GUI is rebuilt. */
    public final List<PlayerControls.SettingItem> settingItems = new ArrayList<>();
    /** The qualities the controller offers and the one playing, kept when the GUI is rebuilt. */
    public List<Quality> availableQualities;
    public Quality selectedQuality;
    public View.OnClickListener closeListener;

    public void applyCloseListener(PlayerViewOptions options) {
        // Null options clear any earlier listener rather than keeping it. Otherwise the options'
        // current listener replaces it.
        closeListener = options != null ? options.getCloseListener() : null;
    }
}
