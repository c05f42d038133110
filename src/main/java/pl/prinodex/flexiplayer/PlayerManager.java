/*
 * Wraps a PlayerController and configures it from fields that callers set beforehand. Callers fill
 * items, quality options, source and listeners through the setters, then call start. start builds
 * a StatsReporter over the shared statsListeners set and pushes all the configuration into the
 * controller. Playback controls, module installation and state queries then forward to the
 * controller. When the last item completes, playbackCallback switches once to fallbackItems if
 * they are set, and otherwise hides the player view.
 */
package pl.prinodex.flexiplayer;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidata.PlaybackStats;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexigui.PlayerView;
import pl.prinodex.flexiplayer.controller.PlayerController;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexiplayercore.player.PlayerEvent;
import pl.prinodex.flexiplayercore.player.players.PlayerCreator;
import pl.prinodex.flexistats.AbstractStatsReporter;

public class PlayerManager {
    public PlayerController controller;

    public List<Stream> items;
    public List<Stream> fallbackItems;
    public PlaybackStats source;
    public Player2.CommandEventListener adListener;
    public Player2.SourceListener eventListener;
    /**
     * Each StatsReporter receives this same set rather than a copy. Because it is a HashSet,
     * adding the same reporter twice keeps a single entry.
     */
    public Set<AbstractStatsReporter> statsListeners = new HashSet<>();

    /**
     * Becomes true in start and is passed to addModule, so a module added before start is reported
     * with false.
     */
    public boolean started;
    public Player2.StreamInfo qualityOptions;
    public boolean autoPlay = true;

    public PlayerManager(Context context, PlayerView playerView, String playbackName, PlayerCreator playerCreator) {
        controller = new PlayerController(context, playbackName, playerCreator);
        controller.setPlayerView(playerView);
    }

    public void addStatsListener(AbstractStatsReporter statsListener) {
        if (statsListener != null) {
            statsListeners.add(statsListener);
        }
    }

    public void start() {
        started = true;
        // Each start call makes a new StatsReporter, and its setListeners registers with EventBus
        // only the listeners not already registered.
        StatsReporter statsReporter = new StatsReporter();
        statsReporter.setListeners(statsListeners);

        controller.setEventListener(playbackCallback);
        // When qualityOptions is null, the first argument is a Quality with a null id and the
        // other two are null. A StreamInfo without a stream URL likewise yields a null second
        // Quality.
        controller.setMediaSources(items,
                (qualityOptions != null ? new Quality(qualityOptions.getContentId()) : new Quality(null)),
                (qualityOptions != null && qualityOptions.getStreamUrl() != null ? new Quality(qualityOptions.getStreamUrl()) : null),
                qualityOptions != null ? qualityOptions.getProtocolType() : null
        );
        controller.setErrorListener(adListener);
        controller.setStateListener(eventListener);
        controller.setVideoInfo(source);
        controller.setStatsReporter(statsReporter);
        controller.setSourceListener(qualityOptions);
        controller.setAutoplay(autoPlay);
    }

    public boolean isPlaying() {
        return controller != null && controller.isPlaying();
    }

    /**
     * True once the current player has prepared its media: PREPARED, STARTED or PAUSED.
     */
    public boolean isReady() {
        // A null controller gives a null state, which matches none of the three states, so the
        // result is false.
        Player2.PlaybackState state = controller != null ? controller.getPlayerState() : null;
        return state == Player2.PlaybackState.PREPARED || state == Player2.PlaybackState.STARTED
                || state == Player2.PlaybackState.PAUSED;
    }

    public boolean isPaused() {
        return controller != null && controller.getPlayerState() == Player2.PlaybackState.PAUSED;
    }

    public void pause() {
        controller.pause();
    }

    public void resume() {
        controller.play();
    }

    public void playCustomModule(PlayerControls module) {
        if (module != null) {
            // The started flag is forwarded so the controller receives whether start has already
            // run.
            controller.addModule(module, started);
        }
    }

    public void setCustomModule(PlayerControls module) {
        if (module != null) {
            controller.addAndInitModule(module);
        }
    }

    /**
     * The lists themselves are emptied, so a list the caller handed to setItems is cleared too.
     * Both references are kept.
     */
    public void release() {
        if (controller != null) {
            controller.release();
        }
        if (items != null) {
            items.clear();
        }
        if (fallbackItems != null) {
            fallbackItems.clear();
        }
    }

    public void setMuted(boolean isMuted) {
        // The mute flag is only forwarded to sendStatsIfPlaying; nothing is stored here.
        controller.sendStatsIfPlaying(isMuted);
    }

    public void setControlsVisible(boolean visible) {
        controller.setActivityPaused(visible);
    }

    public void setAutoPlay(boolean autoPlay) {
        // The value is stored as well as forwarded, so that start and the fallback switch apply
        // the same setting later.
        this.autoPlay = autoPlay;
        controller.setAutoplay(autoPlay);
    }

    public void setAdListener(Player2.CommandEventListener adListener) {
        this.adListener = adListener;
    }

    public void setQualityOptions(Player2.StreamInfo qualityOptions) {
        this.qualityOptions = qualityOptions;
    }

    public void setItems(List<Stream> items) {
        this.items = items;
    }

    public void setSource(PlaybackStats source) {
        this.source = source;
    }

    public Player2.StateEventListener playbackCallback = new Player2.StateEventListener() {

        @Override
        public void onEvent(PlayerEvent state, int positionS, int durationS, Object payload) {
            // Only completion of the last element is handled; every other event type is ignored.
            if (state.getEventType() == PlayerEvent.PlayerEventType.PLAYBACK_COMPLETED_LAST_ELEMENT) {
                if (fallbackItems != null) {
                    controller.setAutoplay(autoPlay);
                    items = fallbackItems;
                    // Nulling fallbackItems makes the switch happen at most once; the next
                    // last-element completion takes the hide branch.
                    fallbackItems = null;
                    controller.setMediaSources(items,
                            new Quality(qualityOptions != null ? qualityOptions.getContentId() : "320p"),
                            (qualityOptions != null && qualityOptions.getStreamUrl() != null ? new Quality(qualityOptions.getStreamUrl()) : null),
                            qualityOptions != null ? qualityOptions.getProtocolType() : null
                    );
                } else {
                    PlayerView view = controller.getPlayerView();
                    if (view != null) {
                        view.hide();
                    }
                }
            }
        }
    };
}
