/*
 * Collects what is needed to load one stream: a context, a user agent, a Stream, the selected and
 * alternative Quality and a sort order. start hands all of these to a new Player2.MediaLoader. The
 * loader reports back through internalListener, which records the loaded Player2 as currentSource
 * and then passes the result on to the caller's callback. Position and duration are read from the
 * Stream itself.
 */
package pl.prinodex.flexiplayercore.player;

import android.content.Context;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.quality.QualityEntry;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexiplayercore.player.players.PlayerCreator;

public class PlayerLauncher {
    public Context context;
    public Quality.SortOrder qualitySelector;
    public String userAgent;
    public Stream sources;
    public Quality qualities;
    public Quality altQualities;
    /**
     * Stays -1 until setIndex is called, because nothing else in this class assigns it.
     */
    public int index = -1;
    public Player2.MediaLoader.LoadCallback listener;
    public Player2 currentSource;

    public PlayerLauncher(Context context, String userAgent, Stream sources, Quality qualities, Quality altQualities, Quality.SortOrder qualitySorter) {
        this.context = context;
        this.userAgent = userAgent;
        this.sources = sources;
        this.qualities = qualities;
        this.altQualities = altQualities;
        qualitySelector = qualitySorter;
    }

    /**
     * onLoaded stores the player before forwarding it, so getCurrentSource already returns that
     * player inside the caller's callback. When start was given a null listener, both results are
     * dropped.
     */
    public Player2.MediaLoader.LoadCallback internalListener = new Player2.MediaLoader.LoadCallback() {
        @Override
        public void onLoadError(Player2.MediaLoader.LoadException e) {
            if (listener != null) {
                listener.onLoadError(e);
            }
        }

        @Override
        public void onLoaded(Player2 s) {
            currentSource = s;
            if (listener != null) {
                listener.onLoaded(s);
            }
        }
    };

    /**
     * The callback is stored before loading begins, so a result delivered while loadMedia is still
     * running reaches it. Each call builds a new MediaLoader, and a second start replaces the
     * stored callback.
     */
    public void start(PlayerCreator creator, Player2.MediaLoader.LoadCallback listener, Player2.SourceListener sourceListener, Player2.CommandEventListener commandEventListener, Player2.StateEventListener stateEventListener) {
        this.listener = listener;
        new Player2.MediaLoader().loadMedia(creator, context, sources, qualities, qualitySelector, altQualities, userAgent, internalListener, sourceListener, commandEventListener, stateEventListener);
    }

    public int getIndex() {
        return index;
    }

    public long getDuration() {
        return sources.getDuration();
    }

    public Player2 getCurrentSource() {
        return currentSource;
    }

    public Quality getQualities() {
        return qualities;
    }

    public Stream getSources() {
        return sources;
    }

    public long getPosition() {
        return sources.getStart();
    }

    /**
     * Looks up the stream's entry whose name matches the selected quality and returns its display
     * name. It returns null when the stream has no such entry.
     */
    public String getSelectedQualityName() {
        QualityEntry entry = sources.getQualityByName(qualities.getName());
        return entry != null ? entry.getDisplayName() : null;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public void setCurrentSource(final Player2 source) {
        currentSource = source;
    }

    public void setQualities(final Quality qualities) {
        this.qualities = qualities;
    }

    /**
     * Only rewrites the Stream's start value. getPosition reads that same value back, so the two
     * stay consistent without a player.
     */
    public void seekTo(final long position) {
        sources.setStart(position);
    }
}
