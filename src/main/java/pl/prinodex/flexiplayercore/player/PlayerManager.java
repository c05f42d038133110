/*
 * Plays a list of streams, ads and placeholders one after another, each wrapped in a
 * PlayerLauncher that holds or shares a Player2, with the item at currentIndex as the one playing.
 * setItems builds the launchers, links content items that share a selected quality name so they
 * reuse one player, and calls createPlayers; creationListener counts the replies and marks the
 * manager CREATED once every item has answered. Player callbacks come back through
 * internalStateListener, internalErrorListener and internalEventListener, which advance the
 * playlist, restart or resume players, and add source, position and ad-run ranges to events before
 * passing them to the external listeners. pollPlaybackProgress is polled on a timer to count
 * content time, fire watched-percent marks and end an item at its duration. A quality change
 * rebuilds the players, and the flags qualityChanging and playbackEnded keep the old player's END
 * from moving the playlist on.
 */
package pl.prinodex.flexiplayercore.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.prinodex.commonutils.Logger2;
import pl.prinodex.flexidata.events.QualityChange;
import pl.prinodex.flexidata.events.Range;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.sources.ClickableAd;
import pl.prinodex.flexidata.sources.PlaceholderSource;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexidata.sources.TimedSource;
import pl.prinodex.flexiplayercore.player.Player2.PlaybackState;
import pl.prinodex.flexiplayercore.player.PlayerError.PlayerErrorType;
import pl.prinodex.flexiplayercore.player.PlayerEvent.PlayerEventType;
import pl.prinodex.flexiplayercore.player.players.PlayerCreator;

public final class PlayerManager {

    private static final String TAG_LOG = "PlayerManager";

    /**
     * Step added to elapsedMillis on each tick, matching the polling period of
     * pollPlaybackProgress, so the total counts ticks rather than reading the player clock.
     */
    private static final long NOTIFICATION_INTERVAL_MS = 500L;

    /**
     * IDLE after setItems, CREATING while players are being built, CREATED once creationListener
     * has counted every item, ERROR for an empty playlist or a failed load.
     */
    public enum ManagerState {
        IDLE,
        CREATING,
        CREATED,
        ERROR
    }

    /**
     * The factory is handed to each launcher's start; context and user agent go into each new
     * PlayerLauncher.
     */
    public PlayerCreator playerFactory;
    public Context context;
    public String userAgent;

    /**
     * Index of the playing item in playbackItems; it moves forward through playNextItem and
     * placeholder skipping, and replay can move it back while trimming trailing ads and
     * placeholders. currentPlayer() returns null once it reaches the list size.
     */
    public int currentIndex = 0;
    public List<PlayerLauncher> playbackItems;
    public ManagerState state = ManagerState.IDLE;
    /**
     * Items that have reported creation during CREATING; compared with playbackItems.size() to
     * find out that all are ready, so it is reset to 0 before each rebuild.
     */
    public int createdCount = 0;
    /**
     * Last surface given to attachSurface, kept so that each newly current player can be given it.
     */
    public SurfaceView surfaceView;

    /**
     * While true, a PREPARED player is not started automatically.
     */
    public boolean activityPaused;
    public Player2.CommandEventListener externalErrorListener;
    public Player2.SourceListener externalStateListener;
    public Player2.StateEventListener externalEventListener;

    /**
     * True from changeQuality until the rebuilt current item is started, by onLoaded or by the END
     * handler; while set, pollPlaybackProgress does no work.
     */
    public boolean qualityChanging = false;
    /**
     * True between skipping a placeholder and the next INIT event, which then carries false as its
     * payload.
     */
    public boolean showingSwirly = false;
    /**
     * Raised by a forceful detach so that the END handler ignores the next END.
     */
    public boolean releasePending = false;
    /**
     * Set while the END of the player detached for a quality rebuild is still to come. That END is
     * then used up without advancing the playlist.
     */
    public boolean playbackEnded;

    /**
     * Content time in milliseconds, grown in 500 ms steps by tickElapsedTime and reset by
     * setItems; reported as an int in each TrackInfo.
     */
    public long elapsedMillis = 0;

    /**
     * Receives the result of each launcher's player build; createPlayers also calls onLoaded(null)
     * directly for items that need no player of their own.
     */
    public Player2.MediaLoader.LoadCallback creationListener = new Player2.MediaLoader.LoadCallback() {
        @Override
        public void onLoadError(Player2.MediaLoader.LoadException exception) {
            exception.printStackTrace();
            // In ERROR, later onLoaded calls stop counting, because createdCount only grows during
            // CREATING.
            state = ManagerState.ERROR;
            // Each known load error maps to its own error type; any other value keeps the generic
            // PLAYER_CREATION_FAILED.
            PlayerErrorType type = PlayerErrorType.PLAYER_CREATION_FAILED;
            switch (exception.getError()) {
                case URL_NULL:
                    type = PlayerErrorType.PLAYER_CREATION_FAILED_URL_NULL;
                    break;
                case UA_NULL:
                    type = PlayerErrorType.PLAYER_CREATION_FAILED_UA_NULL;
                    break;
                case EXTENSION_UNSUPPORTED:
                    type = PlayerErrorType.PLAYER_CREATION_FAILED_EXTENSION_UNSUPPORTED;
                    break;
                case URL_UNREACHABLE:
                    type = PlayerErrorType.PLAYER_CREATION_FAILED_URL_UNREACHABLE;
                    break;
                case MEDIA_UNSUPPORTED:
                    type = PlayerErrorType.PLAYER_CREATION_FAILED_MEDIA_UNSUPPORTED;
                    break;
                case CREATION_TIMEOUT:
                    type = PlayerErrorType.PLAYER_CREATION_FAILED_CREATION_TIMEOUT;
                    break;
                case NO_LISTENER:
                    type = PlayerErrorType.PLAYER_CREATION_FAILED_NO_LISTENER;
                    break;
                case PSEUDO_ERROR:
                    type = PlayerErrorType.PSEUDO_DRM_ERROR;
                    break;
            }
            final PlayerError error = new PlayerError(type, null, null);
            // findSourceOfPlayer returns null for a null player, so the error has no source; the
            // playback info has position 0 and remaining 0, and only elapsed time and the current
            // player's quality name are filled in.
            error.setSource(findSourceOfPlayer(null));
            final String assetId = readAssetId();
            error.setPlaybackInfo(new PlayerSession.TrackInfo(0, (int) elapsedMillis, 0L, assetId));
            // Detail and the recoverable flag come from the current item, and only a timed (ad)
            // source counts as recoverable.
            if (playbackItems != null && currentIndex < playbackItems.size()) {
                PlayerLauncher launcher = playbackItems.get(currentIndex);
                boolean recoverable = (launcher != null && launcher.getSources() != null && launcher.getSources().isTimed());
                final String selectedQualityName = launcher.getSelectedQualityName();
                error.setDetail(selectedQualityName);
                error.setRecoverable(recoverable);
            }
            externalErrorListener.onCommand(error, 0, 0, null);
        }

        // Each item's resolver thread reports here, so the count is kept under this lock.
        @Override
        public synchronized void onLoaded(Player2 player) {
            Logger2.debug(TAG_LOG, "onCreationSuccess");
            // A reply that comes outside CREATING, for example after a load error, is not counted.
            if (state == ManagerState.CREATING) {
                createdCount++;
            }
            // all creation success
            if (playbackItems != null && createdCount == playbackItems.size()) {
                state = ManagerState.CREATED;
                for (int i = 0; i < playbackItems.size(); i++) {
                    PlayerLauncher launcher = playbackItems.get(i);
                    final int index = launcher.getIndex();
                    // A linked item gets the player built for the earlier item it links to, so
                    // both drive the same Player2; findSourceOfPlayer scans from the start and
                    // returns the earlier item's source for it.
                    if (index != -1) {
                        launcher.setCurrentSource(playbackItems.get(index).getCurrentSource());
                    }
                }
                // After a quality rebuild the new current player starts here, whether or not the
                // old player's END has come. An END still to come is used up through playbackEnded.
                if (qualityChanging) {
                    qualityChanging = false;
                    playCurrentItem();
                }
                // PLAYERS_CREATED goes straight to the external listener rather than through
                // internalEventListener, so it carries no source or playback info.
                if (externalEventListener != null) {
                    PlayerEvent playerEvent = new PlayerEvent(PlayerEventType.PLAYERS_CREATED, null);
                    externalEventListener.onEvent(playerEvent, 0, 0, null);
                }
            }
        }
    };

    /**
     * Handles lifecycle changes of the current player: PREPARED starts playback, COMPLETED
     * detaches the player, and END moves to the next item unless a flag marks this END as one to
     * ignore.
     */
    public Player2.SourceListener internalStateListener = new Player2.SourceListener() {
        @Override
        public void onStateChanged(Player2.PlaybackState playbackState, Stream stream) {
            // The external listener is told first, with the source of the current player instead
            // of the stream passed in.
            if (externalStateListener != null) {
                final Stream source = findSourceOfPlayer(currentPlayer());
                externalStateListener.onStateChanged(playbackState, source);
            }

            switch (playbackState) {
                case PREPARED: {
                    Player2 player2 = currentPlayer();
                    if (player2 != null && player2.isInitialized()) {
                        PlayerLauncher playbackItem = playbackItems.get(currentIndex);
                        // A non-zero stored position comes from changeQuality or a RESTART event.
                        // It is applied once and reset to 0, so a later prepare starts from the
                        // beginning; for example a quality switch at 42000 ms makes the rebuilt
                        // player seek to 42000 once prepared.
                        final long position = playbackItem.getPosition();
                        if (position != 0L) {
                            seekTo(position, true, true);
                            playbackItem.seekTo(0L);
                        }
                        if (!activityPaused) {
                            Logger2.debug(TAG_LOG, "play after prepared - isActivityPaused = " + activityPaused);
                            play();
                        }
                    }
                    break;
                }
                case COMPLETED: {
                    if (playbackItems != null && currentIndex < playbackItems.size()) {
                        PlayerLauncher previousItem = playbackItems.get(currentIndex);
                        if (previousItem != null) {
                            Stream source = previousItem.getSources();
                            if (source != null && !source.isPlaceholder()) {
                                // A content item with zero duration has its start reset to 0; if
                                // it is the last item, the last-element event is sent and the
                                // method returns without firing completion marks or detaching.
                                if (!source.isTimed() && source.getDuration() == 0L) {
                                    source.setStart(0L);
                                    // last element of playlist
                                    if (currentIndex + 1 >= playbackItems.size()) {
                                        PlayerEvent playerEvent = new PlayerEvent(PlayerEventType.PLAYBACK_COMPLETED_LAST_ELEMENT, currentPlayer());
                                        internalEventListener.onEvent(playerEvent, 0, 0, null);
                                        return;
                                    }
                                }
                                // On completion only the 100 percent mark fires, for ads and
                                // content alike.
                                fireWatchedPercentEvents(true);
                            }
                        }
                    }
                    // The detach does not advance the playlist; only the END branch below moves
                    // currentIndex.
                    detachPlayer(false);
                    break;
                }
                case END: {
                    // During a quality rebuild END comes from the old player and is used up here.
                    // If creation has finished by then, the current item starts.
                    if (qualityChanging) {
                        // playbackEnded is cleared so the same END is not used up twice; if
                        // creation is still running, onLoaded starts the item later instead.
                        playbackEnded = false;
                        if (ManagerState.CREATED == state) {
                            qualityChanging = false;
                            playCurrentItem();
                        }
                        return;
                    }

                    // The old player's END that arrives after onLoaded has already started the
                    // rebuilt item is swallowed here.
                    if (playbackEnded) {
                        playbackEnded = false;
                        return;
                    }

                    // The END that follows a forceful release is swallowed, since the playlist has
                    // been cleared.
                    if (releasePending) {
                        releasePending = false;
                        return;
                    }

                    // With four items at index 2, END plays item 3; at index 3 the last-element
                    // event goes through internalEventListener, so it gets source and playback
                    // info like any other event.
                    if (currentIndex < playbackItems.size() - 1) {
                        playNextItem();
                    } else {
                        PlayerEvent playerEvent = new PlayerEvent(PlayerEventType.PLAYBACK_COMPLETED_LAST_ELEMENT, currentPlayer());
                        internalEventListener.onEvent(playerEvent, 0, 0, null);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Logs every player error, restarts the current content player on an ANDROID_INTERNAL_ERROR,
     * and forwards the error to the external listener with source, position and the current item's
     * details added.
     */
    public Player2.CommandEventListener internalErrorListener = new Player2.CommandEventListener() {
        @Override
        public void onCommand(PlayerError error, int i, int i1, Object o) {
            String msg = String.format("mInternalErrorListener - error: %s  arg1: %s arg2: %s  data: %s", error, i, i1, o);
            Logger2.error(TAG_LOG, msg);
            Logger2.error("FLEXIERROR", String.format("PlayerManager - error: %s  arg1: %s arg2: %s  data: %s", error, i, i1, o));

            final PlayerErrorType errorType = error.getErrorType();
            if (errorType == PlayerErrorType.ANDROID_INTERNAL_ERROR) {

                Logger2.error(TAG_LOG, "mInternalErrorListener - errorType: ANDROID_INTERNAL_ERROR");

                // An internal error during an ad is dropped without restart or notification; for
                // content, or when no current item exists, the player restarts and the error is
                // still forwarded.
                boolean notAd = true;
                if (playbackItems != null && currentIndex < playbackItems.size()) {
                    PlayerLauncher launcher = playbackItems.get(currentIndex);
                    if (launcher != null && launcher.getSources() != null) {
                        notAd = !launcher.getSources().isTimed();
                    }
                }
                if (notAd) {
                    Logger2.error(TAG_LOG, "probably hls error - restarting");
                    restart();
                } else {
                    Logger2.error(TAG_LOG, "advert error - silent error");
                    return;
                }

            } else if (errorType != PlayerErrorType.DASH_RENDERER_ERROR &&
                    errorType != PlayerErrorType.DASH_SOURCE_ERROR &&
                    errorType != PlayerErrorType.DASH_UNEXPECTED_ERROR &&
                    errorType != PlayerErrorType.IRDETO_CONNECTIVITY_ERROR &&
                    errorType != PlayerErrorType.IRDETO_DRM_ERROR &&
                    errorType != PlayerErrorType.IRDETO_INTERNAL_ERROR &&
                    errorType != PlayerErrorType.IRDETO_LICENSE_UPDATE_ERROR) {
                PlayerErrorType playbackErrorType = PlayerErrorType.IRDETO_PLAYBACK_ERROR;
            }

            if (externalErrorListener != null) {
                // The source is looked up from the player that raised the error, which can differ
                // from the current one, while the playback info always describes the current
                // player and is null without one.
                error.setSource(findSourceOfPlayer(error.getPlayer()));
                error.setPlaybackInfo(buildPlaybackInfo());
                if (playbackItems != null && currentIndex < playbackItems.size()) {
                    PlayerLauncher launcher = playbackItems.get(currentIndex);
                    boolean recoverable = (launcher != null && launcher.getSources() != null && launcher.getSources().isTimed());
                    final String selectedQualityName = launcher.getSelectedQualityName();
                    error.setDetail(selectedQualityName);
                    error.setRecoverable(recoverable);
                }

                externalErrorListener.onCommand(error, i, i1, o);
            }
        }
    };

    /**
     * Every player event and every event the manager makes itself passes through here; when no
     * external listener is set nothing in this method runs, including the RESTART and BEGIN_DRM
     * handling.
     */
    public Player2.StateEventListener internalEventListener = new Player2.StateEventListener() {
        @Override
        public void onEvent(PlayerEvent event, int i, int i1, Object o) {
            if (externalEventListener != null) {
                event.setSource(findSourceOfPlayer(event.getPlayer()));
                event.setPlaybackInfo(buildPlaybackInfo());
                PlayerEventType eventType = event.getEventType();
                // FIRST_PLAY of an ad of kind 1 to 3 becomes the BEGIN event for its kind,
                // preceded by a BEGIN block event when the ad is the first of its run of
                // consecutive ads.
                if (eventType == PlayerEventType.FIRST_PLAY) {
                    Stream source = event.getSource();
                    if (source != null) {
                        // kind 1: pre-roll, 2: mid-roll, 3: post-roll
                        int kind = source.getKind();
                        if (kind == 1 || kind == 2 || kind == 3) {
                            // The Range holds the run length and the ad's 1-based place in the
                            // run. For items [pre-roll A, pre-roll B, content], A gives Range(2,
                            // 1), so the block event and BEGIN_PRE_ROLL go out; B gives Range(2,
                            // 2) and only BEGIN_PRE_ROLL.
                            final int beforeAdsNum = countConsecutiveAds(event.getSource());
                            final int afterAdsNum = countConsecutiveAdsAfter(event.getSource());
                            o = new Range(beforeAdsNum, afterAdsNum);
                            final PlayerEventType scoreType;
                            if (kind == 1) {
                                scoreType = PlayerEventType.BEGIN_PRE_ROLL;
                            } else if (kind == 2) {
                                scoreType = PlayerEventType.BEGIN_MID_ROLL;
                            } else {
                                scoreType = PlayerEventType.BEGIN_POST_ROLL;
                            }

                            if (afterAdsNum == 1) {

                                final PlayerEventType blockType;
                                if (kind == 1) {
                                    blockType = PlayerEventType.BEGIN_PRE_ROLL_BLOCK;
                                } else if (kind == 2) {
                                    blockType = PlayerEventType.BEGIN_MID_ROLL_BLOCK;
                                } else {
                                    blockType = PlayerEventType.BEGIN_POST_ROLL_BLOCK;
                                }
                                PlayerEvent blockEvent = new PlayerEvent(blockType, event.getPlayer());
                                blockEvent.setSource(event.getSource());
                                blockEvent.setPlaybackInfo(event.getPlaybackInfo());
                                externalEventListener.onEvent(blockEvent, i, i1, o);
                            }

                            PlayerEvent scoreEvent = new PlayerEvent(scoreType, event.getPlayer());
                            scoreEvent.setSource(event.getSource());
                            scoreEvent.setPlaybackInfo(event.getPlaybackInfo());
                            // Only the renamed event reaches the final call below; the original
                            // FIRST_PLAY is not forwarded.
                            event = scoreEvent;
                        }
                    }
                } else if (event.getEventType() != PlayerEventType.PLAYBACK_COMPLETED) {
                    if (event.getEventType() == PlayerEventType.QUALITIES_AVAILABLE) {
                        Stream source = event.getSource();
                        if (source != null) {
                            // Quality lists of ads are never forwarded.
                            if (source.isTimed()) {
                                return;
                            }
                            // When the player sent no payload, one is built from the source's
                            // qualities and the current item's quality, passed twice.
                            if (o == null) {
                                List<Quality> qualities = source.getQualityNames();
                                final PlayerLauncher item = playbackItems.get(currentIndex);
                                if (item != null) {
                                    o = new QualityChange(qualities, item.getQualities(),
                                            item.getQualities()
                                    );
                                }
                            }
                        }
                    } else if (event.getEventType() == PlayerEventType.FIRST_FRAME_PLAYED) {
                        Stream source = event.getSource();
                        if (source != null) {
                            PlayerEvent frameEvent = new PlayerEvent(PlayerEventType.FIRST_FRAME_PLAYED, event.getPlayer());
                            frameEvent.setSource(event.getSource());
                            frameEvent.setPlaybackInfo(event.getPlaybackInfo());
                            // The index argument is replaced by currentIndex for both events sent
                            // from here.
                            i = currentIndex;

                            // For the first non-placeholder item whose source matches,
                            // FIRST_FRAME_PLAYED is sent at once and then replaced by a follow-up:
                            // ON_EMITTED for an ad, FIRST_FRAME_PROPER_MATERIAL for content. If
                            // nothing matches, only FIRST_FRAME_PLAYED goes out.
                            for (int index = 0; index < playbackItems.size(); index++) {
                                PlayerLauncher item = playbackItems.get(index);
                                if (item.getSources() != null && !item.getSources().isPlaceholder() &&
                                        item.getSources().equals(event.getSource())) {
                                    externalEventListener.onEvent(
                                            frameEvent, i, i1, o);
                                    final PlayerEventType followUpType;
                                    if (item.getSources().isTimed()) {
                                        followUpType = PlayerEventType.ON_EMITTED;
                                    } else {
                                        followUpType = PlayerEventType.FIRST_FRAME_PROPER_MATERIAL;
                                    }
                                    PlayerEvent followUpEvent = new PlayerEvent(followUpType, event.getPlayer());
                                    followUpEvent.setSource(event.getSource());
                                    followUpEvent.setPlaybackInfo(event.getPlaybackInfo());
                                    frameEvent = followUpEvent;
                                    break;
                                }
                            }
                            event = frameEvent;
                        }
                    } else if (event.getEventType() == PlayerEventType.RESTART) {
                        if (playbackItems != null && playbackItems.size() > currentIndex) {
                            // The restart position arrives in the int argument and is stored on
                            // the current item, so the PREPARED branch seeks there.
                            playbackItems.get(currentIndex).seekTo(i);
                        }
                    } else if (event.getEventType() == PlayerEventType.BEGIN_DRM) {
                        PlayerSession.TrackInfo info = buildPlaybackInfo();
                        if (playbackItems != null && currentIndex < playbackItems.size()) {
                            PlayerLauncher item = playbackItems.get(currentIndex);
                            // The label is replaced by the current item's quality name unless they
                            // already match without regard to case.
                            String assetId = item.getQualities().getName();
                            if (!info.getLabel().equalsIgnoreCase(assetId)) {
                                info.setLabel(assetId);
                            }
                        }
                        event.setPlaybackInfo(info);
                    }
                }
                // special handling of event relating to ads and which belongs to particular ad:
                else if (event.getSource() != null) {
                    int kind = event.getSource().getKind();
                    // At the end of an ad its END event is sent, preceded by an END block event
                    // when its place in the run equals the run length; with [ad A, ad B, content]
                    // only B's completion closes the block.
                    if (kind == 1 || kind == 2 || kind == 3) {
                        final int beforeAdsNum = countConsecutiveAds(event.getSource());
                        final int afterAdsNum = countConsecutiveAdsAfter(event.getSource());
                        o = new Range(beforeAdsNum, afterAdsNum);
                        final PlayerEventType scoreType;
                        if (kind == 1) {
                            scoreType = PlayerEventType.END_PRE_ROLL;
                        } else if (kind == 2) {
                            scoreType = PlayerEventType.END_MID_ROLL;
                        } else {
                            scoreType = PlayerEventType.END_POST_ROLL;
                        }

                        if (afterAdsNum == beforeAdsNum) {

                            final PlayerEventType blockType;
                            if (kind == 1) {
                                blockType = PlayerEventType.END_PRE_ROLL_BLOCK;
                            } else if (kind == 2) {
                                blockType = PlayerEventType.END_MID_ROLL_BLOCK;
                            } else {
                                blockType = PlayerEventType.END_POST_ROLL_BLOCK;
                            }
                            PlayerEvent blockEvent = new PlayerEvent(blockType, event.getPlayer());
                            blockEvent.setSource(event.getSource());
                            blockEvent.setPlaybackInfo(event.getPlaybackInfo());
                            externalEventListener.onEvent(blockEvent, i, i1, o);
                        }

                        PlayerEvent scoreEvent = new PlayerEvent(scoreType, event.getPlayer());
                        scoreEvent.setSource(event.getSource());
                        scoreEvent.setPlaybackInfo(event.getPlaybackInfo());
                        event = scoreEvent;
                    } else if (kind == 0) {
                        externalEventListener.onEvent(event, i, i1, o);
                        return;
                    }
                }
                externalEventListener.onEvent(event, i, i1, o);
            }
        }
    };

    /**
     * Starts with an empty playlist; nothing is built or played until setItems.
     */
    public PlayerManager(PlayerCreator playerFactory, Context context, String userAgent) {
        Logger2.debug(TAG_LOG, "constructor");
        this.playerFactory = playerFactory;
        this.context = context;
        this.userAgent = userAgent;
        this.playbackItems = new ArrayList<>();
    }

    public void changeQuality(Quality quality) {
        Logger2.debug(TAG_LOG, "changeQuality: " + (quality != null ? quality.getName() : "null"));
        Player2 player = currentPlayer();
        // The current player is first asked to switch in place, and only when setQuality returns
        // false are the players rebuilt. qualityChanging and CREATING are set before the detach,
        // so an END from the detached player that arrives before creation ends cannot start
        // playback, and the position is saved on the item before the release so the new player
        // resumes there.
        if (player != null && !player.setQuality(quality)) {
            // A BUFFERING event with payload false is sent before the rebuild starts.
            internalEventListener.onEvent(new PlayerEvent(PlayerEventType.BUFFERING, player), 0, 0, false);
            qualityChanging = true;
            // the old player's END may come before createPlayers: it must not play the old player
            state = ManagerState.CREATING;
            Player2 current = currentPlayer();
            if (current != null) {
                playbackItems.get(currentIndex).seekTo(current.getCurrentPosition());
                // the detached player's END is still to come
                playbackEnded = true;
                detachPlayer(false);
            }
            playbackItems.get(currentIndex).setQualities(quality);
            // a linked item plays the player of the item it links to: that one is built again too
            int linked = playbackItems.get(currentIndex).getIndex();
            if (linked != -1) {
                playbackItems.get(linked).setQualities(quality);
            }
            // createPlayers starts every item again, not only the current one, so the count
            // restarts and CREATED comes only after all have replied.
            createdCount = 0;
            createPlayers();
        }
    }

    /**
     * Links the item to an earlier non-ad item with the same url, so both share one player.
     */
    public final void linkDuplicateItem(PlayerLauncher item, int itemCount) {

        // Only items before itemCount are checked and the first match wins; setItems passes each
        // item's own index, so an item links only to an earlier one. An item with a null or empty
        // selected quality name is never linked.
        for (int i = 0; i < itemCount; i++) {

            final Stream sources = playbackItems.get(i).getSources();
            boolean conditions = false;
            if (null != sources) {
                conditions = !sources.isTimed();
                conditions = conditions && !playbackItems.get(i).getSources().isPlaceholder();
                conditions = conditions && !TextUtils.isEmpty(item.getSelectedQualityName());
                conditions = conditions && playbackItems.get(i).getSelectedQualityName().equals(item.getSelectedQualityName());
            }

            if (conditions) {
                item.setIndex(i);
                return;
            }
        }
    }

    /**
     * Fires the watched-percent marks listed in the current source's ids; each fired mark is
     * removed from that list, so it fires once per source.
     */
    public final void fireWatchedPercentEvents(boolean completed) {
        Player2 player = currentPlayer();
        Stream source = findSourceOfPlayer(player);
        if (player == null || source == null) {
            return;
        }
        List<Integer> percents = source.getIds();
        if (percents != null) {
            long duration = 0;
            long currentPosition = 0;
            // Before completion a duration of zero, as before the media is prepared, reaches no
            // mark.
            if (!completed) {
                duration = player.getDuration();
                currentPosition = player.getCurrentPosition();
            }

            Iterator<Integer> iterator = percents.iterator();
            while (iterator.hasNext()) {
                Integer percent = iterator.next();
                // Before completion a mark is reached when position * 100 / duration in integer
                // arithmetic is at least the mark: duration 60000 and position 15000 give 25, so a
                // 25 mark fires and the loop stops at the next mark not yet reached. On completion
                // only 100 fires and other marks stay in the list.
                if ((completed && percent == 100) || (!completed && duration > 0 && ((currentPosition * 100 / duration) >= percent))) {
                    // ad info for timed sources
                    ClickableAd clickableAd = null;
                    if (source instanceof TimedSource) {
                        clickableAd = ((TimedSource) source).getInfo();
                    }

                    // create event for internal procesing and route it back to us
                    PlayerEvent percentEvent = new PlayerEvent(PlayerEventType.WATCHED_PERCENT, player);
                    // The mark is passed as the int argument and the ad info, null for content, as
                    // the payload.
                    internalEventListener.onEvent(percentEvent, percent, 0, clickableAd);

                    iterator.remove();
                } else {
                    if (!completed) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Ends the current item once its position has reached the item's own duration and returns true
     * only when it detached the player; an item duration of 0 turns the check off.
     */
    public final boolean skipPastSegmentEnd() {
        if (playbackItems == null || currentIndex >= playbackItems.size()) {
            return false;
        }
        PlayerLauncher currentItem = playbackItems.get(currentIndex);
        final long currentPosition = currentItem.getCurrentSource().getCurrentPosition();

        if (currentItem != null && 0 != currentItem.getDuration() && currentPosition >= currentItem.getDuration()) {

            // For content, later content items that end at or before the current position are
            // dropped from the playlist.
            if (currentItem.getSources() != null && !currentItem.getSources().isTimed()) {
                removeSkippedItems();
            }

            // carry the position over to the next non-ad item when it is well past the end
            if ((currentPosition - currentItem.getDuration()) > 1000) {
                // Duration 30000 and position 32500 overshoot by 2500 ms, so the next content item
                // stores 32500 and seeks there once prepared; an overshoot of 1000 ms or less
                // stores nothing.
                for (int i = currentIndex + 1; i < playbackItems.size(); i++) {
                    PlayerLauncher otherItem = playbackItems.get(i);
                    if (otherItem.getSources() == null || otherItem.getSources().isTimed()) {
                        continue;
                    }
                    otherItem.seekTo(currentPosition);
                    break;
                }
            }

            // A non-forceful detach keeps the playlist, so END can move on to the next item.
            detachPlayer(false);
            return true;
        }
        return false;
    }

    /**
     * Sets CREATING and starts a build for each item that needs its own player; linked items and
     * placeholders are counted at once through onLoaded(null). An empty playlist sets ERROR
     * instead, and no creation event is sent.
     */
    public final void createPlayers() {
        Logger2.debug(TAG_LOG, "createPlayers");
        if (playbackItems.size() == 0) {
            state = ManagerState.ERROR;
            Logger2.debug(TAG_LOG, "createPlayers - playbackItems.size: 0 - return");
            return;
        }
        state = ManagerState.CREATING;

        for (PlayerLauncher playbackItem : playbackItems) {
            if (playbackItem.getIndex() != -1) {
                creationListener.onLoaded(null);
                Logger2.debug(TAG_LOG, "createPlayers - mInternalPlayerCreationListener.onCreationSuccess");
            } else if (playbackItem.getSources() != null && playbackItem.getSources().isPlaceholder()) {
                creationListener.onLoaded(null);
                Logger2.debug(TAG_LOG, "createPlayers - mInternalPlayerCreationListener.onCreationSuccess");
            } else {
                // The launcher gets the three internal listeners, so all its player callbacks come
                // back to this manager.
                playbackItem.start(playerFactory, creationListener, internalStateListener,
                        internalErrorListener, internalEventListener
                );
                Logger2.debug(TAG_LOG, "createPlayers - playbackItem.createPlayer");
            }
        }
    }

    /**
     * Only sends a STOP event through the internal listener; the player itself is neither paused
     * nor released here.
     */
    public void stop() {
        Logger2.debug(TAG_LOG, "end");
        PlayerEvent event = new PlayerEvent(PlayerEventType.STOP, currentPlayer());
        internalEventListener.onEvent(event, 0, 0, false);
    }

    /**
     * Returns the source of the first item whose current player equals the given one; null for a
     * null player or when no item holds it.
     */
    public final Stream findSourceOfPlayer(Player2 player) {
        for (PlayerLauncher item : playbackItems) {
            if (player != null && player.equals(item.getCurrentSource())) {
                return item.getSources();
            }
        }
        return null;
    }

    /**
     * Sums getStartTime() of the given ad and of every ad directly after it, stopping at the first
     * non-ad item; ads before it in the same run are left out. With [ad 15000, ad 20000, content]
     * the first ad gives 35000 and the second 20000.
     */
    public final long totalAdDuration(TimedSource tsource) {
        if (!tsource.isTimed()) {
            return 0;
        }
        long totalAdDuration = 0;
        boolean instancesFound = false;
        for (int i = 0; i < playbackItems.size(); i++) {
            if (playbackItems.get(i).getSources().equals(tsource)) {
                instancesFound = true;
            }
            if (instancesFound) {
                final Stream source = playbackItems.get(i).getSources();
                if (!source.isTimed()) {
                    break;
                }
                totalAdDuration += ((TimedSource) source).getStartTime();
            }
        }
        return totalAdDuration;
    }

    /**
     * Cast to int; 0 for anything that is not a timed TimedSource.
     */
    public int getAdBreakDuration(Stream source) {
        if (source instanceof TimedSource && source.isTimed()) {
            return (int) totalAdDuration((TimedSource) source);
        }
        return 0;
    }

    /**
     * Returns the length of the whole run of consecutive ads that contains source, counting ads
     * before and after it; 0 for content or a source not in the playlist. [content, ad, ad, ad,
     * content] gives 3 for each of the three ads.
     */
    public final int countConsecutiveAds(Stream source) {
        if (source.isTimed()) {
            boolean instancesFound = false;
            int count = 0;
            for (int i = 0; i < playbackItems.size(); i++) {
                if (playbackItems.get(i).getSources().equals(source)) {
                    instancesFound = true;
                }
                if (playbackItems.get(i).getSources().isTimed()) {
                    count++;
                } else {
                    if (instancesFound) {
                        return count;
                    }
                    count = 0;
                }
            }
            // A run that reaches the end of the list, as post-rolls do, is returned here.
            if (instancesFound) {
                return count;
            }
        }
        return 0;
    }

    /**
     * The cast applies before the division, which then truncates: 15500 gives 15.
     */
    public int getAdDurationSeconds(Stream source) {
        if (source instanceof TimedSource && source.isTimed()) {
            return (int) ((TimedSource) source).getStartTime() / 1000;
        }
        return 0;
    }

    /**
     * Returns the 1-based place of source within its run of consecutive ads: [content, ad A, ad B]
     * gives 1 for A and 2 for B; 0 for content or a source not found.
     */
    public final int countConsecutiveAdsAfter(Stream source) {
        if (source.isTimed()) {
            int count = 0;
            for (int i = 0; i < playbackItems.size(); i++) {
                if (playbackItems.get(i).getSources().equals(source)) {
                    return ++count;
                }
                if (playbackItems.get(i).getSources().isTimed()) {
                    count++;
                } else {
                    count = 0;
                }
            }
        }
        return 0;
    }

    /**
     * Lists the durations of the current and later content items that have one; a 0 is added first
     * when the first item is current and is an ad. [ad, content 30000, content 60000] at index 0
     * gives [0, 30000, 60000].
     */
    public List<Long> getSeekPoints() {
        List<Long> seekpoints = new ArrayList<>();
        if (playbackItems != null) {
            if (currentIndex == 0 && playbackItems.get(0).getSources().isTimed()) {
                seekpoints.add(0L);
            }
            for (int i = currentIndex; i < playbackItems.size(); i++) {
                PlayerLauncher item = playbackItems.get(i);
                if (item.getSources().isTimed() || item.getDuration() == 0) {
                    continue; // skip ads and items without a duration
                }
                seekpoints.add(item.getDuration());
            }
        }
        return seekpoints;
    }

    public long getBufferedPosition() {
        Player2 player = currentPlayer();
        if (player != null) {
            return player.getBufferedPosition();
        }
        return 0;
    }

    /**
     * Reads the player's getCurrentTime, which is separate from getCurrentPosition; 0 without a
     * player.
     */
    public long getCurrentTime() {
        Player2 player = currentPlayer();
        if (player != null) {
            return player.getCurrentTime();
        }
        return 0;
    }

    /**
     * Player held by the item at currentIndex, for a linked item the one it shares with its
     * target; null when currentIndex is at or past the list size.
     */
    public final Player2 currentPlayer() {
        if (playbackItems != null && playbackItems.size() > currentIndex) {
            return playbackItems.get(currentIndex).getCurrentSource();
        }
        return null;
    }

    public long getCurrentPosition() {
        Player2 player = currentPlayer();
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public long getRemainingTime() {
        Player2 player = currentPlayer();
        if (player != null) {
            // The position is truncated to int before it is subtracted from the duration.
            return computeRemaining(player.getDuration(), (int) player.getCurrentPosition());

        }
        return 0;
    }

    public long getTotalDuration() {
        Player2 player = currentPlayer();
        if (player != null) {
            Stream source = findSourceOfPlayer(player);
            if (source != null && source.isTimed()) {
                // For an ad the total is the rest of the ad run from totalAdDuration rather than
                // the player's own duration.
                return totalAdDuration((TimedSource) source);
            }
            return player.getDuration();
        }
        return 0;
    }

    public int getElapsedAsInt() {
        return (int) elapsedMillis;
    }

    /**
     * IDLE when no player is current.
     */
    public PlaybackState getPlayerState() {
        if (currentPlayer() != null) {
            return currentPlayer().getState();
        }
        return PlaybackState.IDLE;
    }

    /**
     * Name of the current player's quality, used as the asset id in TrackInfo; an empty string
     * without a player.
     */
    public final String readAssetId() {
        Player2 player2 = currentPlayer();
        if (player2 != null) {
            return player2.getQuality().getName();
        }
        return "";
    }

    /**
     * Not clamped: a position past the duration gives a negative result.
     */
    public final long computeRemaining(long duration, int currentPosition) {
        return duration - currentPosition;
    }

    /**
     * Position, elapsed time, remaining time and asset id for events and errors; null when no
     * player is current, in which case they carry no playback info.
     */
    public final PlayerSession.TrackInfo buildPlaybackInfo() {
        PlayerSession.TrackInfo result = null;
        Player2 player = currentPlayer();
        if (player != null) {
            final int currentPosition = (int) player.getCurrentPosition();
            final long remaining = computeRemaining(player.getDuration(), currentPosition);
            final String assetId = readAssetId();
            result = new PlayerSession.TrackInfo(currentPosition, (int) elapsedMillis, remaining, assetId);
        }
        return result;
    }

    public void init(boolean playOnPrepared) {
        Logger2.debug(TAG_LOG, "init - playOnPrepared: " + playOnPrepared);
        initPlayer(playOnPrepared, true);
    }

    /**
     * A current player is initialised and an INIT event goes out with the item index and, as
     * payload, false right after a placeholder was skipped and true otherwise; showingSwirly is
     * cleared after. With no player and a placeholder at the current index, playCurrentItem skips
     * it.
     */
    public final void initPlayer(boolean playOnPrepared, boolean verifySurface) {
        Logger2.debug(TAG_LOG, "init - playOnPrepared: " + playOnPrepared + " restoreSurfaceIfPossible: " + verifySurface);

        Player2 player = currentPlayer();
        if (player != null) {
            player.initialize(playOnPrepared);
            PlayerEvent event = new PlayerEvent(PlayerEventType.INIT, player);
            internalEventListener.onEvent(event, currentIndex, 0, !showingSwirly);
            showingSwirly = false;
        } else if (playbackItems != null && playbackItems.size() > currentIndex) {
            PlayerLauncher item = playbackItems.get(currentIndex);
            if (item != null && item.getSources() != null && item.getSources().isPlaceholder()) {
                playCurrentItem();
            }
        }
        // playCurrentItem passes false here because it attaches the surface itself afterwards.
        if (verifySurface && surfaceView != null) {
            attachSurface(surfaceView);
        }
    }

    public boolean isPlaying() {
        Player2 player2 = currentPlayer();
        return player2 != null && player2.isActive();
    }

    /**
     * True when any ad in the playlist has kind 3.
     */
    public boolean containsTypedAd() {
        for (PlayerLauncher item : playbackItems) {
            if (item.getSources().isTimed() && item.getSources().getKind() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops content items after the current one whose nonzero duration is at or below the current
     * position; ads and zero-duration items stay. At position 45000, later items of 30000 and
     * 40000 go and one of 60000 stays.
     */
    public final void removeSkippedItems() {
        long currentPosition = playbackItems.get(currentIndex).getCurrentSource().getCurrentPosition();
        Iterator<PlayerLauncher> iterator = playbackItems.iterator();
        // Stepping over indices 0 to currentIndex first keeps those items, so currentIndex still
        // points at the same item.
        for (int i = 0; i <= currentIndex; i++) {
            if (iterator.hasNext()) {
                iterator.next();
            }
        }
        while (iterator.hasNext()) {
            PlayerLauncher item = iterator.next();
            if (!item.getSources().isTimed() && item.getDuration() != 0 && item.getDuration() <= currentPosition) {
                iterator.remove();
            }
        }
    }

    /**
     * Like play, does nothing without a current player.
     */
    public void pause() {
        Logger2.debug(TAG_LOG, "pause");
        Player2 player = currentPlayer();
        if (player != null) {
            player.pause();
        }
    }

    public void play() {
        Logger2.debug(TAG_LOG, "play");
        Player2 player2 = currentPlayer();
        if (player2 != null) {
            player2.play();
        }
    }

    /**
     * For a placeholder, sends SHOW_SWIRLY with the placeholder's own source, steps past it and
     * initialises the next item without autoplay; any other item is initialised to play once
     * prepared. The surface is attached last, to whichever player is then current.
     */
    public final void playCurrentItem() {
        Logger2.debug(TAG_LOG, "playCurrentItem");
        PlayerLauncher currentItem = playbackItems.get(currentIndex);

        String url = "null url";
        if (currentItem != null && currentItem.getSelectedQualityName() != null) {
            url = currentItem.getSelectedQualityName();
        }

        Logger2.debug(TAG_LOG, "currentItem url: " + url);

        if (currentItem != null && currentItem.getSources() != null && currentItem.getSources().isPlaceholder()) {
            Logger2.debug(TAG_LOG, "playCurrentItem - swirly");
            PlaceholderSource placeholder = (PlaceholderSource) currentItem.getSources();
            internalEventListener.onEvent(new PlayerEvent(PlayerEventType.SHOW_SWIRLY, null), 0, 0, placeholder.getSource());
            // Stepping past before initPlayer makes the next item current, and showingSwirly makes
            // its INIT event carry false.
            currentIndex++;
            showingSwirly = true;
            initPlayer(false, false);
        } else {
            initPlayer(true, false);
        }
        attachSurface(surfaceView);
    }

    public final void playNextItem() {
        // No bounds check here; the END handler checks that a next item exists before calling.
        currentIndex++;
        playCurrentItem();
    }

    /**
     * Forceful detach: releases the current player and idle ones, then empties the playlist.
     */
    public void release() {
        Logger2.debug(TAG_LOG, "release");
        detachPlayer(true);
    }

    public final void detachPlayer(boolean aggressiveRelease) {
        Player2 player2 = currentPlayer();
        if (player2 != null) {

            // The surface is taken off before releasing.
            player2.setVideoSurface(null);
            Stream source = findSourceOfPlayer(player2);

            // On a forceful detach of a player not yet in END, releasePending is raised before the
            // release call so that the next END is ignored.
            if (aggressiveRelease && getPlayerState() != PlaybackState.END) {
                releasePending = true;
            }

            // Ads are always disposed of on detach, and so is every player on a forceful detach.
            player2.release(source.isTimed() || aggressiveRelease);
        }
        // A forceful detach also releases idle players of other items and empties the playlist.
        if (aggressiveRelease) {
            for (PlayerLauncher item : playbackItems) {
                Player2 player3 = item.getCurrentSource();
                if (player3 != null && player3 != player2 && player3.getState() == PlaybackState.IDLE) {
                    player3.release(true);
                }
            }
            // After clearing, currentPlayer() returns null until setItems fills the list again.
            playbackItems.clear();
        }
    }

    /**
     * Goes back to the last content item, removing ads and placeholders that trail it, and replays
     * it. With [content, post-roll ad] at index 1 the ad is removed, the index becomes 0 and,
     * since something was removed, playCurrentItem rebuilds playback; at a content item the
     * current player is just replayed from 0.
     */
    public void replay() {
        Logger2.debug(TAG_LOG, "replay");
        if (playbackItems == null || playbackItems.size() == 0) {
            return;
        }
        // An index at or past the end is clamped to the last item.
        if (currentIndex >= playbackItems.size() - 1) {
            currentIndex = playbackItems.size() - 1;
        }

        boolean recoveryNeeded = false;
        PlayerLauncher item = playbackItems.get(currentIndex);
        boolean validUrl = false;
        while (currentIndex >= 0) {
            if (item == null) {
                break;
            }

            final Stream sources = item.getSources();
            if (sources == null) {
                break;
            }

            final boolean adOrPlaceholder = sources.isTimed() || sources.isPlaceholder();
            if (!adOrPlaceholder) {
                validUrl = true;
                break;
            }

            playbackItems.remove(currentIndex);
            recoveryNeeded = true;
            item = --currentIndex >= 0 ? playbackItems.get(currentIndex) : null;
        }
        // If the walk back finds no content item, the index is reset to 0 and nothing plays.
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        if (validUrl) {
            if (recoveryNeeded) {
                playCurrentItem();
            } else {
                attachSurface(surfaceView);
                replayCurrent();
                seekTo(0, true, false);
            }
        }
    }

    public final void replayCurrent() {
        Logger2.debug(TAG_LOG, "replayInternal");
        Player2 player2 = currentPlayer();
        if (player2 != null) {
            player2.replay();
        }
    }

    /**
     * Called by the error listener on an internal error during content.
     */
    public void restart() {
        Logger2.debug(TAG_LOG, "restart");
        Player2 player2 = currentPlayer();
        if (player2 != null) {
            player2.restart();
        }
    }

    /**
     * Both flags are handed to the player unchanged; does nothing without a current player.
     */
    public void seekTo(long position, boolean forward, boolean backward) {
        Logger2.debug(TAG_LOG, "seek");
        Player2 player2 = currentPlayer();
        if (player2 != null) {
            player2.seek(position, forward, backward);
        }
    }

    public void setActivityPaused(boolean isActivityPaused) {
        this.activityPaused = isActivityPaused;
    }

    /**
     * The surface is remembered even when no player is current, so a later player can receive it.
     */
    public void attachSurface(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        Player2 player2 = currentPlayer();
        if (player2 != null) {
            player2.setVideoSurface(surfaceView);
        }
    }

    public void setExternalErrorListener(Player2.CommandEventListener externalErrorListener) {
        this.externalErrorListener = externalErrorListener;
    }

    public void setExternalEventListener(Player2.StateEventListener externalEventListener) {
        this.externalEventListener = externalEventListener;
    }

    /**
     * Replaces the playlist: resets state, counters, index and elapsed time, wraps each source in
     * a PlayerLauncher with the same quality settings, links duplicates and starts creation. Null
     * sources only log an error, which leaves an empty playlist in IDLE.
     */
    public void setItems(List<Stream> sources, Quality selectedQualities, Quality forceQuality,
                  Quality.SortOrder sortOrder
    ) {
        Logger2.debug(TAG_LOG, "setItems");
        state = ManagerState.IDLE;
        playbackItems.clear();
        createdCount = 0;
        currentIndex = 0;
        elapsedMillis = 0;
        if (sources != null) {
            for (Stream source : sources) {
                playbackItems.add(
                        new PlayerLauncher(context, userAgent, source, selectedQualities, forceQuality, sortOrder)
                );
            }
            // Linking has to come before createPlayers, which counts linked items without starting
            // them.
            for (int i = 0; i < playbackItems.size(); i++) {
                linkDuplicateItem(playbackItems.get(i), i);
            }
            createPlayers();
        } else {
            Logger2.error(TAG_LOG, "sources: null - cannot set playback items.");
        }
    }

    public void setExternalStateListener(Player2.SourceListener externalStateListener) {
        this.externalStateListener = externalStateListener;
    }

    /**
     * Adds one interval only while content is current; ads and a missing player add nothing.
     */
    public final void tickElapsedTime() {
        Stream source = findSourceOfPlayer(currentPlayer());
        if (source != null && !source.isTimed()) {
            elapsedMillis += NOTIFICATION_INTERVAL_MS;
        }
    }

    /**
     * Meant to be polled every 500 ms; each call adds that interval to the elapsed time of non-ad content.
     */
    public boolean pollPlaybackProgress() {
        // During a quality rebuild nothing is counted or checked, and true is returned.
        if (qualityChanging) {
            return true;
        }
        tickElapsedTime();
        fireWatchedPercentEvents(false);
        // Otherwise true means the item reached its duration and its player was detached.
        return skipPastSegmentEnd();
    }

}
