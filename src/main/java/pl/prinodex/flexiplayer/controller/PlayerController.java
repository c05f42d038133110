/*
 * Coordinates one PlayerManager with a GUI listener, a list of add-on control modules and a stats
 * reporter. The player's state, error and event callbacks update shared fields and flags, post
 * stats events, drive the GUI and modules, and then forward each callback to the listener set from
 * outside. GUI commands arrive through a PlaybackController whose stop() method plays, pauses,
 * initialises or replays depending on the player state. Commands that must wait for a later player
 * state are queued in pendingActions under lock and run by dispatchPendingActions. While the
 * player is STARTED, a 500 ms timer polls positions for the GUI, the modules and the progress
 * stats. Event paths dereference statsReporter and currentQuality, which stay null until
 * setStatsReporter and setSourceListener run.
 */
package pl.prinodex.flexiplayer.controller;

import android.content.Context;
import android.os.Build;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.prinodex.commonutils.Logger2;
import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidata.PlaybackStats;
import pl.prinodex.flexidata.events.QualityChange;
import pl.prinodex.flexidata.events.QualityPair;
import pl.prinodex.flexidata.events.Range;
import pl.prinodex.flexidata.events.Result;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.sources.Ad;
import pl.prinodex.flexidata.sources.ClickableAd;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexidata.sources.TimedSource;
import pl.prinodex.flexigui.PlaybackController;
import pl.prinodex.flexigui.PlayerListener;
import pl.prinodex.flexigui.PlayerView;
import pl.prinodex.flexigui.SurfaceCallback;
import pl.prinodex.flexiplayer.StatsReporter;
import pl.prinodex.flexiplayer.playback.listener.PlaybackListener;
import pl.prinodex.flexiplayercore.player.PlayerSession.TrackInfo;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexiplayercore.player.Player2.PlaybackState;
import pl.prinodex.flexiplayercore.player.PlayerCommand;
import pl.prinodex.flexiplayercore.player.PlayerError;
import pl.prinodex.flexiplayercore.player.PlayerEvent;
import pl.prinodex.flexiplayercore.player.PlayerManager;
import pl.prinodex.flexiplayercore.player.players.PlayerCreator;
import pl.prinodex.flexiplayercore.player.util.VolumeMonitor;
import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.StatsManager;
import pl.prinodex.flexistats.dto.ContentKind;
import pl.prinodex.flexistats.errors.SecondaryErrorCode;
import pl.prinodex.flexistats.events.BasicStatsEvent;
import pl.prinodex.flexistats.events.ClickStatsEvent;
import pl.prinodex.flexistats.events.CompletionStatsEvent;
import pl.prinodex.flexistats.events.CountedStatsEvent;
import pl.prinodex.flexistats.events.DimensionStatsEvent;
import pl.prinodex.flexistats.events.DrmBeginStatsEvent;
import pl.prinodex.flexistats.events.ExtendedStatsEvent;
import pl.prinodex.flexistats.events.FilteredStatsEvent;
import pl.prinodex.flexistats.events.FlaggedStatsEvent;
import pl.prinodex.flexistats.events.ImpressionStatsEvent;
import pl.prinodex.flexistats.events.IndexedStatsEvent;
import pl.prinodex.flexistats.events.LayeredStatsEvent;
import pl.prinodex.flexistats.events.LongStatsEvent;
import pl.prinodex.flexistats.events.MetricStatsEvent;
import pl.prinodex.flexistats.events.OffsetStatsEvent;
import pl.prinodex.flexistats.events.PagedStatsEvent;
import pl.prinodex.flexistats.events.PlainStatsEvent;
import pl.prinodex.flexistats.events.RangedStatsEvent;
import pl.prinodex.flexistats.events.RankedStatsEvent;
import pl.prinodex.flexistats.events.RatedStatsEvent;
import pl.prinodex.flexistats.events.MidRollBlockStatsEvent;
import pl.prinodex.flexistats.events.ScoredStatsEvent;
import pl.prinodex.flexistats.events.SearchStatsEvent;
import pl.prinodex.flexistats.events.SecondaryErrorStatsEvent;
import pl.prinodex.flexistats.events.SimpleStatsEvent;
import pl.prinodex.flexistats.events.SizedStatsEvent;
import pl.prinodex.flexistats.events.SortedStatsEvent;
import pl.prinodex.flexistats.events.TaggedStatsEvent;
import pl.prinodex.flexistats.events.TimedStatsEvent;
import pl.prinodex.flexistats.events.ViewStatsEvent;
import pl.prinodex.fmcmodule.NextMaterialManagerProvider;

public class PlayerController {

	private static final String TAG = "PlayerController";
	/**
	 * Every playback call goes through this manager. The constructor creates it and attaches the
	 * three internal handlers; setMediaSources releases it and loads new items.
	 */
	private PlayerManager			player;
	private StatsReporter			statsReporter;
	/**
	 * Listeners set from outside. Each internal handler forwards to its counterpart only after its
	 * own stats and GUI work, so these see a callback after that work is done.
	 */
	private Player2.CommandEventListener 	errorListener;
	private Player2.StateEventListener 	eventListener;
	private Player2.SourceListener 	stateListener;
	private Player2.StreamInfo sourceListener;
	
	/**
	 * Replaced on every state change with the source the player reports. The timer, updateProgress
	 * and getSource read it to tell timed sources from others.
	 */
	private Stream currentSource;
	
	/**
	 * Quality whose name goes into most stats events. It is seeded by setSourceListener, and later
	 * replaced by the DRM, first-frame, quality-change and qualities-available branches.
	 */
	private Quality currentQuality;
	private PlaybackStats videoInfo;

	private PlayerListener gui;

	private VolumeMonitor volumeMonitor;
	/**
	 * Last known surface size, taken from onSurfaceChanged or detachSurface. It is passed to the
	 * modules and to the dimension stats event.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Filled on each timer tick from player.getRemainingTime(), not from the total duration. It is
	 * passed to the impression, completion and basic stats events.
	 */
	private long duration;
	/**
	 * Each timer tick sets startPosition to the current position. For sources that are not timed
	 * it also sets playbackPosition to that position and endPosition to the total duration, and
	 * the STOP branch compares these to decide completion.
	 */
	private int startPosition;
	private int playbackPosition;
	private int endPosition;

	private List<PlayerControls> modules = new ArrayList<>();
	private boolean autoplay = false;
	private PlaybackListener playbackListener;

	/**
	 * Commands waiting for a player state or for PLAYERS_CREATED. Every add and every drain holds
	 * lock, because GUI callbacks and player callbacks can run on different threads.
	 */
	private List<PlayerCommand> pendingActions;
	private final Object lock = new Object();

	/**
	 * Position the player had just before a GUI seek. The next SEEK event reports it in
	 * TimedStatsEvent.
	 */
	private int playerPositionSec;
	/**
	 * Quality label resolved for the latest player event. Each timer tick passes it to
	 * reportProgress.
	 */
	private String qualityForStats;
	private String contentKey;
	private NextMaterialManagerProvider fmcModule;

	/**
	 * Set by END_MID_ROLL_BLOCK so that the next SEEK event only clears it and posts no seek
	 * stats.
	 */
	private boolean seeking;

	public PlayerController(Context context, String contentKey, PlayerCreator creator) {
		Logger2.debug(TAG, "constructor");
		this.contentKey = contentKey;
		player = new PlayerManager(creator, context, contentKey);
		// The handlers are registered before any source is set, so no player callback can arrive
		// without them.
		player.setExternalStateListener(playerStateHandler);
		player.setExternalErrorListener(errorHandler);
		player.setExternalEventListener(eventHandler);
		pendingActions = new ArrayList<>();

		volumeMonitor = new VolumeMonitor(context, volumeListener);
	}

	public void release() {
		Logger2.debug(TAG, "release");
		// The player is stopped before it is released, and stats listeners are detached before the
		// view and modules go. Module entries are cleared but the list stays, so addModule keeps
		// working afterwards.
		if (player != null) {
			player.stop();
			player.release();
		}

		if (statsReporter != null) {
			statsReporter.unregisterListeners();
			statsReporter.clearListeners();
		}

		if (playerView != null) {
			playerView.release();
		}

		if (modules != null) {
			for (PlayerControls module : modules) {
				module.release();
			}

			modules.clear();
		}
	}

	public void replay() {
		Logger2.debug(TAG, "replay");
		if (player != null) {
			player.replay();
		}
	}

	/**
	 * Metoda do wysyłania statystyk zdarzeń errorów
	 */
	public void handlePlayerError(PlayerError error){
		// Runs only when the error carries track info. Any throwable, including one from a
		// statsReporter that was never set, is caught and printed, so error reporting never breaks
		// the error callback that called it.
		try {
			if (error != null && error.getTrackInfo() != null) {

				TrackInfo trackInfo = error.getTrackInfo();
				String quality = getQualityForStats(trackInfo);

				SecondaryErrorCode code = new SecondaryErrorCode(error.getErrorType().getCode());
				boolean recoverable = error.isRecoverable();
				error.getDetail();
				error.getMessage();

				SecondaryErrorStatsEvent secondaryErrorStatsEvent = new SecondaryErrorStatsEvent(error.getErrorType().getTypeStr(), "error", trackInfo.getPosition(), trackInfo.getElapsed(), trackInfo.getRemaining(), quality, recoverable ? ContentKind.ADVERT : ContentKind.VIDEO, null, code);
				statsReporter.postEvent(secondaryErrorStatsEvent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}


	
	public void sendStatsIfPlaying(boolean ended){
		// Posts the impression only when the caller says playback ended while the state is still
		// STARTED. It reads currentQuality's name and the fields last filled by the timer.
		if (ended && isPlaying()) {
			statsReporter.postEvent(new ImpressionStatsEvent(startPosition, player.getElapsedAsInt(), duration, currentQuality.getName(), ContentKind.VIDEO));
		}		
	}

	public void setActivityPaused(boolean paused) {
		player.setActivityPaused(paused);
	}

	/**
	 * Metoda do definiowania czy autoodtwarzanie ma zostać włączone.
	 */
	public void setAutoplay(boolean autoplay) {
		Logger2.debug(TAG, "setAutoplay: " + autoplay);
		// Checked and cleared when a GUI listener arrives or when sources are set with a GUI
		// present. It therefore starts playback at most once per set.
		this.autoplay = autoplay;
	}

	public void setErrorListener(Player2.CommandEventListener listener) {
		Logger2.debug(TAG, "setErrorListener");
		this.errorListener = listener;
	}

	public void setEventListener(Player2.StateEventListener eventListener) {
		Logger2.debug(TAG, "setEventListener");
		this.eventListener = eventListener;
	}

	public void setPlayerView(PlayerView playerView) {
		// The view gets guiListener as its surface callback, and that callback is how the GUI
		// listener, the surface and the size changes reach this controller.
		this.playerView = playerView;
		this.playerView.setSurfaceCallback(guiListener);
	}

	public void setMediaSources(List<Stream> songs, Quality defaultQuality, Quality fallbackifEmpty, Quality.SortOrder sortOrder) {
		Logger2.debug(TAG, "setMediaSources");
		Logger2.debug(TAG, "sources size: " + ((songs != null) ? songs.size() : "null") + "defaultQuality: " + ((defaultQuality != null) ? defaultQuality.getName() : "null"));

		// Clearing playersCreated makes a GUI start issued before the next PLAYERS_CREATED event
		// queue an INIT command instead of calling init directly.
		playersCreated = false;
		player.release();
		player.setItems(songs, defaultQuality, fallbackifEmpty, sortOrder);
		// With no GUI yet, autoplay stays set and fires later in setPlayerListener.
		if (gui != null && autoplay) {
			autoplay = false;
			guiEventHandler.stop();
		}
	}

	public void setSourceListener(Player2.StreamInfo listener) {
		this.sourceListener = listener;
		// The listener's content id becomes the initial quality name. Without a listener the name
		// is null, and getQualityForStats then falls back.
		if(sourceListener != null) {
			currentQuality = new Quality(sourceListener.getContentId());
		}else{
			currentQuality = new Quality(null);
		}
	}

	public void setStatsReporter(StatsReporter reporter) {
		this.statsReporter = reporter;
	}

	public void setStateListener(Player2.SourceListener stateHandler) {
		Logger2.debug(TAG, "setStateListener");
		this.stateListener = stateHandler;
	}

	public void setVideoInfo(PlaybackStats playbackStats) {
		this.videoInfo = playbackStats;
	}

	private boolean isFmcReady() {
		// True only when an FMC module was registered through addAndInitModule and its
		// next-material element is visible. play() uses it to decide whether to start the
		// countdown.
		if (fmcModule == null) {
			return false;
		}
		return fmcModule.getNextMaterialManager().isNextMaterialVisible();
	}

	public void addModule(PlayerControls module, boolean notify) {
		if (modules == null) {
			return;
		}

		modules.add(module);
		// The stored surface size is pushed to every module, not just the one added here.
		if (notify) {
			notifySurfaceSize(surfaceWidth, surfaceHeight);
		}
	}

	/**
	 * Set by the PLAYERS_CREATED event and cleared by setMediaSources. It decides whether a GUI
	 * start in IDLE calls init now or queues it.
	 */
	private boolean playersCreated = false;

	private Player2.SourceListener playerStateHandler = new Player2.SourceListener() {

		@Override
		public void onStateChanged(final PlaybackState state, Stream source) {
			// Pending commands keyed to this state run before anything else. For example, a
			// SET_DISPLAY queued for INITIALIZED attaches the surface as soon as that state
			// arrives.
			dispatchPendingActions(state);

			Logger2.debug(TAG, "Player state changed to " + state);
			currentSource = source;
			switch (state) {
				case PREPARED:
					// Progress and ad markers need a positive total duration. When it is not yet
					// known, the work is deferred until buffering reaches 100.
					final long totalDuration = player.getTotalDuration();
					if (totalDuration > 0) {
						if (gui != null) {
							gui.onProgress(totalDuration, -80);
						}

						if(gui != null) {
							gui.setAdPositions(calculateAdPositions(totalDuration, player.getSeekPoints()));
						}
					} else {
						adPositionsPending = true;
					}
					break;

				case STARTED:
					// Starting the timer first calls stopTimer, so repeated STARTED states never
					// leave two timers running.
					startTimer();

					if (gui != null) {
						gui.onCompleted();
					}
					break;

				case PAUSED:
				case STOPPED:
				case COMPLETED:
				case END:
				case ERROR:
					// Every non-playing state stops polling, so the GUI and the progress stats are
					// not updated while paused or stopped.
					stopTimer();
					break;

				default:
					break;
			}

			// Forwarded after the internal handling, so the outside listener sees the updated
			// currentSource and timer state.
			if (stateListener != null) {
				stateListener.onStateChanged(state, source);
			}
		}
	};

	private VolumeMonitor.VolumeListener volumeListener = new VolumeMonitor.VolumeListener() {

		@Override
		public void onVolumeChanged(int volume, int maxVolume) {
			if (player != null) {
				player.getElapsedAsInt();
			}
		}
	};

	private Player2.CommandEventListener errorHandler = new Player2.CommandEventListener() {

		@Override
		public void onCommand(PlayerError error, int arg1, int arg2, Object obj) {
			// The outside listener gets the error first, and the stats are posted afterwards
			// through handlePlayerError.
			Logger2.error(TAG, "Player error " + error.getErrorType());
			Logger2.error("FLEXIERROR", String.format("%s - error: %s  arg1: %s arg2: %s  data: %s", "PlayerController", error, arg1, arg2,  obj));

			if (errorListener != null) {
				errorListener.onCommand(error, arg1, arg2, obj);
			}

			handlePlayerError(error);

		}
	};

	private void updateProgress() {
		// The position is read in milliseconds and turned into whole seconds in notifyPosition.
		// The second value sent to the GUI is the current time only while playing.
		if (currentSource != null) {
			notifyPosition(player.getCurrentPosition(), currentSource.isTimed());
		}

		if (gui != null) {
			// The current time is read only while playing.
			long buffered = -80;
			if (player.isPlaying()) {
				buffered = player.getCurrentTime();
			}

			gui.onBuffer(player.getCurrentPosition(), buffered);
		}
	}

	private Player2.StateEventListener eventHandler = new Player2.StateEventListener() {



		@Override
		public void onEvent(PlayerEvent playerEvent, final int arg1, int arg2, Object obj) {
			try {

				final TrackInfo trackInfo = playerEvent.getTrackInfo();
				final Stream source = playerEvent.getSource();
				String quality = getQualityForStats(trackInfo);

				Logger2.debug(TAG, "Player event " + playerEvent.getEventType() + " :: " + arg1 + " " + arg2 + "  getQualityForStats: " + quality + " beginSent: " + beginSent);

				// Stored so the next timer tick reports progress with the quality of the latest
				// event.
				qualityForStats = quality;

				switch (playerEvent.getEventType()) {

					case BEGIN_DRM: {
						// Handled once per controller, because drmBeginSent is set in both result
						// branches. DRM timing goes to StatsManager for any source, but the event
						// is posted only for sources that are not timed.
						if (source != null && trackInfo != null && !drmBeginSent) {
							Result result = (Result) obj;
							StatsManager.getInstance().setDrmInfo(contentKey, result.startTime, result.duration);

							if (!source.isTimed()) {
								if (result.status == Result.Status.OK) {
									statsReporter.postEvent(new DrmBeginStatsEvent(trackInfo.getPosition(), trackInfo.getElapsed(), trackInfo.getRemaining(), quality, source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO, result.duration, result.startTime, result.status.getDescription()));
									drmBeginSent = true;

									// On an OK result the resolved track quality replaces the
									// current one, unless the current one is Auto.
									if (!currentQuality.getName().equalsIgnoreCase("Auto")) {
										currentQuality = new Quality(quality);
									}
								} else {
									drmBeginSent = true;
									statsReporter.postEvent(new DrmBeginStatsEvent(trackInfo.getPosition(), trackInfo.getElapsed(), trackInfo.getRemaining(), quality, source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO, result.duration, result.startTime, result.status.getDescription()));
								}
							}
						}
					}
					break;

					case INIT: {
						// A false Boolean payload only shows the view and sets up its controls.
						// The return also skips forwarding this event to eventListener.
						if (obj instanceof Boolean && !(Boolean) obj) {
							playerView.show();
							playerView.setControlsEnabled(isLiveStream(), source.isTimed());
							return;
						}

						// When arg1 is 0, StatsManager is reset. The dimension event is posted
						// once per playback cycle, because startPending is cleared here and set
						// again only on completion.
						if (arg1 == 0) {
							StatsManager.getInstance().reset();

							if (startPending) {
								statsReporter.postEvent(new DimensionStatsEvent(surfaceWidth, surfaceHeight));
								startPending = false;
							}
						}

						playerView.setControlsEnabled(isLiveStream(), source.isTimed());

						if (gui != null) {
							gui.setVideoInfo(videoInfo);
						}

						if (gui != null) {
							gui.onPause();
						}
					}
					break;

					case FIRST_FRAME_PLAYED: {
						// The GUI switches to playing for timed sources, or when the player info
						// reports an engine.
						if (source.isTimed() || playerEvent.getPlayerInfo() != null && playerEvent.getPlayerInfo().hasEngine()) {
							if (gui != null) {
								gui.onPlay();
							}
						}

						// The search event goes out only for arg1 0 and only before the view event
						// has been sent.
						if (source != null && trackInfo != null && arg1 == 0 && !beginSent) {
							StatsEvent statsEvent = new SearchStatsEvent(trackInfo.getPosition(), trackInfo.getElapsed(), trackInfo.getRemaining(), quality,
									(source.isTimed()) ? ContentKind.ADVERT : ContentKind.VIDEO);
							statsReporter.postEvent(statsEvent);
						}
					}
					break;

					case FIRST_FRAME_PROPER_MATERIAL: {

						if (source != null && trackInfo != null) {
							// The view and click events are posted once, because beginSent turns
							// true afterwards. beginSent also gates the seek, buffering and
							// quality-change stats.
							if (!beginSent) {
								// Uses the position when it is nonzero, else the source start cast to
								// int.
								int viewPosition = trackInfo.getPosition() != 0 ? trackInfo.getPosition() : (int) source.getStart();

								// An Auto quality is replaced by the concrete resolved label, so
								// the view event and later events name a real quality.
								if (currentQuality.getName().equalsIgnoreCase("Auto")) {
									currentQuality = new Quality(quality);
								}

								// The click event is posted only when the video info is marked
								// active. setVideoInfo must have run first, since videoInfo is
								// read here.
								if (videoInfo.active)
									statsReporter.postEvent(new ClickStatsEvent(trackInfo.getPosition(), trackInfo.getElapsed(), trackInfo.getRemaining(), currentQuality.getName(), source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO));

								statsReporter.postEvent(new ViewStatsEvent(viewPosition, trackInfo.getElapsed(), trackInfo.getRemaining(), currentQuality.getName(), source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO));
							}

							beginSent = true;
						}
					}
					break;

					case PLAYBACK_COMPLETED: {
						// The completion event is posted only when startPending is false, and then
						// startPending is set. This stops a later STOP that also counts as
						// completion from reporting it a second time.
						releaseModules();
						if (source != null && trackInfo != null && !startPending) {
							statsReporter.postEvent(new LongStatsEvent(playbackPosition, trackInfo.getElapsed(), trackInfo.getRemaining(), quality, source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO));
							startPending = true;
						}
						// Stats state is kept while the player holds the typed ad, and reset
						// otherwise.
						if (!player.containsTypedAd()) {
							StatsManager.getInstance().reset();
						}
					}
					break;

					case PLAYBACK_COMPLETED_LAST_ELEMENT:
						releaseModules();
						break;

					case SEEK: {
						// Seek stats need a prior view event and no pending mid-roll-block skip.
						// The pause-like PlainStatsEvent is added only while playing.
						if (beginSent && !seeking) {
							if (source != null && trackInfo != null) {
								statsReporter.postEvent(new TimedStatsEvent(playerPositionSec, trackInfo.getElapsed(), trackInfo.getRemaining(), quality, source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO));

								if (player.isPlaying())
									statsReporter.postEvent(new PlainStatsEvent(trackInfo.getPosition(), trackInfo.getElapsed(), trackInfo.getRemaining(), quality, source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO));
							}

							updateProgress();
						} else {
							// Either the view was not sent yet or END_MID_ROLL_BLOCK flagged this
							// seek. The flag is cleared and the event is not forwarded to
							// eventListener.
							seeking = false;
							return;
						}
					}
					break;

					case SEEK_COMPLETED:
						if (source != null && trackInfo != null) {
							statsReporter.postEvent(new FlaggedStatsEvent(trackInfo.getPosition(),
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO, isPlaying()));
						}
						break;

					case STOP: {
						if (source != null && trackInfo != null) {
							// The impression start is playbackPosition for timed sources, because
							// the tick updates playbackPosition only for sources that are not
							// timed.
							int impressStart = source.isTimed() ? playbackPosition : trackInfo.getPosition();

							// A non-timed source that stopped less than a second before
							// endPosition counts as completed. Example: endPosition 600000,
							// playbackPosition 599400 and position 0 give 600 < 1000.
							if (!source.isTimed() && !player.isPlaying() && endPosition - Math.max(playbackPosition, trackInfo.getPosition()) < 1000) {
								// The completion event is posted only once per cycle, and
								// startPending is set even when it was already set.
								if (!startPending) {
									releaseModules();
									statsReporter.postEvent(new LongStatsEvent(playbackPosition, trackInfo.getElapsed(), trackInfo.getRemaining(), quality, source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO));
									if (!player.containsTypedAd()) {
										StatsManager.getInstance().reset();
									}
								}
								startPending = true;
							} else {
								// Otherwise the stop counts as an interruption. Timed sources
								// report playbackPosition, others the track position.
								statsReporter.postEvent(new SimpleStatsEvent(impressStart, trackInfo.getElapsed(), trackInfo.getRemaining(), quality, source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO));
							}
						}
					}
					break;

					case CHANGE_QUALITY: {
						// Quality changes are ignored before the view event, and for Auto or empty
						// track labels. These returns, like the one for an empty current quality
						// below, skip forwarding to eventListener.
						if (!beginSent || trackInfo != null && (trackInfo.getLabel().equalsIgnoreCase("Auto") || trackInfo.getLabel() == null || trackInfo.getLabel().length() == 0)) {
							return;
						}

						if (currentQuality == null || currentQuality.getName().length() == 0) {
							return;
						}

						if (source != null && trackInfo != null && obj != null && obj instanceof QualityPair) {
							QualityPair qualityPair = (QualityPair) obj;

							// Compared by name ignoring case. For example, a selected "720p"
							// against a current "720P" posts nothing and keeps the current
							// quality.
							if (!qualityPair.selected.getName().equalsIgnoreCase(currentQuality.getName())) {
								statsReporter.postEvent(new TaggedStatsEvent(trackInfo.getPosition(), trackInfo.getElapsed(), trackInfo.getRemaining(), qualityPair.selected.getName(), source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO));
								currentQuality = qualityPair.selected;

								// The fallback name, when present, is passed to sourceListener
								// after the new quality is stored.
								if (qualityPair.fallback != null) {
									if (sourceListener != null) {
										sourceListener.onQualityChanged(qualityPair.fallback.getName());
									}
								}
							}
						}
					}
					break;

					case CHANGE_AUDIO: {
						// Only the fallback name is passed on. No stats event is posted for audio
						// changes.
						if (source != null && trackInfo != null && obj != null && obj instanceof QualityPair) {
							QualityPair qualityPair = (QualityPair) obj;
							if (qualityPair.fallback != null) {
								if (sourceListener != null) {
									sourceListener.onAudioChanged(qualityPair.fallback.getName());
								}
							}
						}
					}
					break;

					case VIDEO_SIZE_CHANGED: {
						// The modules receive a text made of the event type, " :: ", arg1, a space
						// and arg2 as their title.
						notifyVideoSize(playerEvent.getEventType() + " :: " + arg1 + " " + arg2);
					}
					break;

					case BITRATE: {
						if (gui != null) {
							gui.setBitrate(arg1);
						}

						break;
					}

					case BUFFERING: {
						if (source != null && trackInfo != null) {
							// The payload is read as a Boolean loading flag and defaults to true
							// when absent. arg1 0 marks buffering start and 100 marks its end.
							boolean loading = true;
							if (obj != null) {
								loading = (boolean) obj;
							}


							if (arg1 == 0) {
								if (gui != null) {
									gui.onPause();
								}

								// The buffering flag pairs each start event with one end event. A
								// repeated start while already buffering posts nothing.
								if (beginSent && loading && !buffering) {
									statsReporter.postEvent(new OffsetStatsEvent(trackInfo.getPosition(), trackInfo.getElapsed(), trackInfo.getRemaining(), quality, source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO));
									buffering = true;
								}
							} else if (arg1 == 100) {
								if (gui != null) {
									gui.onPlay();
								}

								// Ad markers deferred from PREPARED are computed here on a new
								// thread. The flag is cleared first, so only one such thread
								// starts per deferral.
								if (adPositionsPending) {
									adPositionsPending = false;
									new Thread(new Runnable() {

										@Override
										public void run() {
											final long totalDuration = player.getTotalDuration();
											if (totalDuration > 0) {
												if (gui != null) {
													gui.onProgress(totalDuration, -80);
												}

												if(gui != null) {
													gui.setAdPositions(calculateAdPositions(totalDuration, player.getSeekPoints()));
												}
											}
										}
									}).start();
								}

								// The end event is posted only when a matching start event set
								// buffering, and the flag is cleared after.
								if (beginSent && loading && buffering) {
									statsReporter.postEvent(new CountedStatsEvent(trackInfo.getPosition(), trackInfo.getElapsed(), trackInfo.getRemaining(), quality, source.isTimed() ? ContentKind.ADVERT : ContentKind.VIDEO));
									buffering = false;
								}
							}
						}
					}
					break;

					case PLAYERS_CREATED:

						// Runs the commands queued with a null state, such as the INIT queued by a
						// GUI start while the players did not yet exist.
						playersCreated = true;
						dispatchPendingActions(null);

						break;

					case BEGIN_PRE_ROLL_BLOCK: {
						// Each ad-boundary event posts its own stats type with playbackPosition,
						// the advert kind and the Range end and start. Block events use the break
						// duration, while single-ad events use the ad duration in seconds.
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new LayeredStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdBreakDuration(source), r.end, r.start, ""));
						}
					}
					break;

					case END_PRE_ROLL_BLOCK: {
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new SortedStatsEvent(playbackPosition, trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdBreakDuration(source), r.end, r.start, ""));
						}
					}
					break;

					case BEGIN_MID_ROLL: {
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new MetricStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdDurationSeconds(source), r.end, r.start, ""));
						}
					}
					break;

					case END_MID_ROLL: {
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new RatedStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdDurationSeconds(source), r.start, r.end, ""));
						}
					}
					break;

					case BEGIN_PRE_ROLL: {
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new IndexedStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdDurationSeconds(source), r.end, r.start, ""));
						}
					}
					break;

					case END_PRE_ROLL: {
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new FilteredStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdDurationSeconds(source), r.end, r.start, ""));
						}
					}
					break;

					case BEGIN_MID_ROLL_BLOCK: {
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new ExtendedStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdBreakDuration(source), r.end, r.start, ""));
						}
					}
					break;

					case END_MID_ROLL_BLOCK: {
						// The flag is set before posting, so the SEEK the player issues next is
						// swallowed whether or not stats were posted.
						seeking = true;
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new MidRollBlockStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdBreakDuration(source), r.end, r.start, ""));
						}
					}
					break;

					case BEGIN_POST_ROLL_BLOCK: {
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new RangedStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdBreakDuration(source), r.end, r.start, ""));
						}
					}
					break;

					case END_POST_ROLL_BLOCK: {
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new RankedStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdBreakDuration(source), r.end, r.start, ""));
						}

						// Stats state is reset after the post-roll block even when no event was
						// posted.
						StatsManager.getInstance().reset();
					}
					break;

					case BEGIN_POST_ROLL: {
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new SizedStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdDurationSeconds(source), r.end, r.start, ""));
						}
					}
					break;

					case END_POST_ROLL: {
						if (source != null && trackInfo != null) {
							Range r = (Range) obj;
							statsReporter.postEvent(new PagedStatsEvent(playbackPosition,
									trackInfo.getElapsed(), trackInfo.getRemaining(),
									quality, ContentKind.ADVERT, player.getAdDurationSeconds(source), r.end, r.start, ""));
						}
					}
					break;

					case ON_EMITTED: {
						// Only a timed source can carry clickable ad info, so the cast follows the
						// isTimed check.
						if (source != null && source.isTimed()) {
							ClickableAd ad = ((TimedSource) source).getInfo();
							if (ad != null) {
								ad.openLink();
							}
						}
					}
					break;

					case WATCHED_PERCENT: {
						// arg1 is passed to the ad as the option to open.
						if (obj != null && obj instanceof ClickableAd) {
							ClickableAd ad = (ClickableAd) obj;
							ad.openOption(arg1);
						}
					}
					break;

					case QUALITIES_AVAILABLE: {
						if (obj != null && obj instanceof QualityChange) {
							QualityChange qualityChange = (QualityChange) obj;
							if (gui != null) {
								gui.onQualitiesAvailable(qualityChange.available, qualityChange.selected);
							}

							if (gui != null) {
								gui.onQualitiesUpdated(qualityChange.alternatives, qualityChange.fallback);
							}

							// An Auto selection never overwrites a concrete current quality. For
							// example, current "480p" with selected "Auto" keeps "480p", while a
							// current "Auto" takes any selection.
							if (!qualityChange.selected.getName().equalsIgnoreCase("Auto") || currentQuality.getName().equalsIgnoreCase("Auto")) {
								currentQuality = qualityChange.selected;
							}
						}
					}
					break;

					case SHOW_SWIRLY: {
						// Only an Ad payload reaches the GUI, and other payloads are ignored.
						if (obj instanceof Ad) {
							Ad model = (Ad) obj;
							if (gui != null) {
								gui.onSourceLoaded(model);
							}
						}

					}
					break;

					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached after a caught exception too, so the outside listener still sees events
			// whose internal handling failed.
			if (eventListener != null) {
				eventListener.onEvent(playerEvent, arg1, arg2, obj);
			}
		}
	};

	private PlaybackController guiEventHandler = new PlaybackController() {

		@Override
		public void play() {
			replay();
		}

		@Override
		public void setMuted(boolean muted) {
			notifyBuffering(muted);
		}

		@Override
		public void seekTo(long msec) {
			if (player != null) {
				// The position before the seek is saved so that the SEEK event can report where
				// the seek started.
				playerPositionSec = (int) player.getCurrentPosition();
				player.seekTo(msec, true, false);
			}
		}

		@Override
		public void setPlaybackRate(int percent) {
			if (player != null) {
				playerPositionSec = (int) player.getCurrentPosition();
				// The percent is applied to the total duration divided by 100 in integer math. For
				// example, a total of 600000 at 25 gives 6000 * 25 = 150000.
				player.seekTo((player.getTotalDuration() / 100) * percent, true, false);
			}
		}

		@Override
		public void stop() {
			// Acts as a toggle chosen by the player state. IDLE initialises the player, finished
			// or stopped states replay, STARTED pauses, and PREPARED or PAUSED plays. The
			// remaining states do nothing.
			switch (player.getPlayerState()) {

				case IDLE:
					// Before PLAYERS_CREATED the INIT is queued with a null state, and the GUI
					// shows the paused look until then.
					if (playersCreated) {
						player.init(true);
					} else {
						synchronized (lock) {
							pendingActions.add(new PlayerCommand(PlayerCommand.CommandType.INIT, null, null));
						}

						if (gui != null) {
							gui.onPause();
						}
					}

					if (gui != null) {
						gui.setVideoInfo(videoInfo);
					}

					break;

				case STOPPED:
					if (player != null) {
						player.replay();
					}
					break;

				case COMPLETED:
				case END:
					if (player != null) {
						player.replay();
					}
					break;

				// Pausing from the GUI posts a completion-type event built from the last tick's
				// fields.
				case STARTED:
					player.pause();
					if (gui != null) {
						gui.onError();
					}

					statsReporter.postEvent(new CompletionStatsEvent(startPosition, player.getElapsedAsInt(), duration, currentQuality.getName(), ContentKind.VIDEO));

					break;

				// Playing from the GUI posts a basic stats event with the same fields.
				case PREPARED:
				case PAUSED:
					player.play();
					if (gui != null) {
						gui.onCompleted();
					}

					statsReporter.postEvent(new BasicStatsEvent(startPosition, player.getElapsedAsInt(), duration, currentQuality.getName(), ContentKind.VIDEO));
					break;

				case INITIALIZED:
					//ignore
					break;

				case ERROR:
					break;

				case PREPARING:
					break;
			}
		}

		@Override
		public ClickableAd getSource() {
			// Returns clickable ad info only for a timed current source, and null otherwise.
			return (currentSource != null && currentSource.isTimed()) ? ((TimedSource) currentSource).getInfo() : null;
		}

		@Override
		public void setQuality(Quality quality) {
			player.changeQuality(quality);
		}
	};

	private SurfaceCallback guiListener = new SurfaceCallback() {
		@Override
		public void setPlayerListener(PlayerListener listener) {
			// Modules are prepared only when the first GUI listener arrives, not on each later
			// replacement.
			if (gui == null) {
				initModules();
			}

			gui = listener;

			if (gui != null) {
				gui.setGuiEventListener(guiEventHandler);
			}

			// A pending autoplay starts through the same toggle a GUI tap would use, and it fires
			// only once.
			if (autoplay) {
				autoplay = false;
				guiEventHandler.stop();
			}
		}

		@Override
		public void attachSurface(SurfaceView surface) {

			// On one specific device model running API level O or higher, this callback does
			// nothing. On other devices it passes null to the player, and the SurfaceView itself
			// reaches the player through detachSurface.
			if ((Build.MODEL.equals("SM-G930F")) && (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O)) {
				return;
		    }

			player.attachSurface(null);
		}

		@Override
		public void onSurfaceChanged(int initialw, int initialh) {
			// The new size is stored, given to StatsManager and the modules, and then the progress
			// display is refreshed.
			surfaceWidth = initialw;
			surfaceHeight = initialh;

			StatsManager.getInstance().setSurfaceSize(surfaceWidth, surfaceHeight);

			notifySurfaceSize(initialw, initialh);
			updateProgress();
		}

		@Override
		public void detachSurface(SurfaceView surfaceView) {
			// The size comes from the holder's surface frame, so it is recorded even if the
			// surface attach is postponed.
			surfaceWidth = surfaceView.getHolder().getSurfaceFrame().width();
			surfaceHeight = surfaceView.getHolder().getSurfaceFrame().height();
			StatsManager.getInstance().setSurfaceSize(surfaceWidth, surfaceHeight);

			//attach immediately if not in idle state, otherwise postpone it to initialized state
			if (player.getPlayerState() == Player2.PlaybackState.IDLE) {
				synchronized (lock) {
					pendingActions.add(new PlayerCommand(PlayerCommand.CommandType.SET_DISPLAY, Player2.PlaybackState.INITIALIZED, surfaceView));
				}
			} else {
				player.attachSurface(surfaceView);
			}
		}

		@Override
		public void onSurfaceDestroyed() {
			player.play();
		}
	};

	private PlayerControls.ProgressListener moduleListener = new PlayerControls.ProgressListener() {

		@Override
		public void onSeekPosition(long msec) {
			guiEventHandler.seekTo(msec);
		}
	};

	private boolean adPositionsPending = false;
	private boolean beginSent = false;
	private boolean drmBeginSent = false;
	/**
	 * The track label is used unless it is null, empty or Auto. In those cases the current
	 * quality's name is used when it is concrete, and otherwise the fixed label "320p". For
	 * example, label "Auto" with current "720p" gives "720p".
	 */
	private String getQualityForStats(TrackInfo trackInfo) {
		String result;

		if (trackInfo != null) {
			result = trackInfo.getLabel();
		} else {
			result = null;
		}

		if (result == null || result.equalsIgnoreCase("") || result.equalsIgnoreCase("Auto")) {
			if (currentQuality != null && currentQuality.getName() != null && !currentQuality.getName().equalsIgnoreCase("") && !currentQuality.getName().equalsIgnoreCase("Auto")) {
				result = currentQuality.getName();
			} else {
				result = "320p";
			}
		}

		return result;
	}

	/**
	 * Starts true so the first INIT with arg1 0 posts the dimension event. It is cleared there and
	 * set again when completion is reported, which gives one completion event per cycle.
	 */
	private boolean startPending = true;
	/**
	 * True between a buffering start event and its matching end event.
	 */
	private boolean buffering = false;

	/**
	 * Every module is hidden and given moduleListener, so a seek made inside a module goes through
	 * guiEventHandler.seekTo.
	 */
	private void initModules() {
		if (modules == null) {
			return;
		}

		for (PlayerControls module : modules) {
			module.hide();
			module.setProgressListener(moduleListener);
		}
	}

	/**
	 * java.util.Timer runs the task on its own thread, so GUI, module and stats calls made from a
	 * tick happen off the caller's thread.
	 */
	private Timer timer;
	private TimerTask timerTask;

	private void stopTimer() {
		if (timer != null) {
			try {
				// Cancel and purge errors are ignored, so stopping an already cancelled timer
				// cannot throw.
				timer.cancel();
				timer.purge();
			} catch (Exception ex) {
			}
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			// run() is synchronized on the task, so taking its monitor here waits for a tick in
			// progress to finish. When a tick itself calls stopTimer, the monitor is re-entrant
			// and this does not block.
			synchronized (timerTask) {}

			timerTask = null;
		}
	}

	private void startTimer() {
		stopTimer();

		// A fresh Timer is needed each time, because a cancelled java.util.Timer cannot schedule
		// again.
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public synchronized void run() {
				try {
					if (player != null) {
						// When pollPlaybackProgress returns true, polling stops for good and this
						// tick skips all updates except the volume check.
						if (player.pollPlaybackProgress()) {
							stopTimer();
						} else {
							if (currentSource != null) {
								notifyPosition(player.getCurrentPosition(), currentSource.isTimed());
							}

							if (player.isPlaying()) {
								final long duration = player.getTotalDuration();
								// Takes the larger of the current position and the buffered
								// position.
								final long position = (player.getCurrentPosition() < player.getBufferedPosition()) ?
										player.getBufferedPosition() : player.getCurrentPosition();
								//snap to the total duration when less than a second away from it
								final long currentPosition = (Math.abs(duration - position) < 1000) ? duration : position;
								final long buffered = player.getCurrentTime();

								if (gui != null) {
									gui.onBuffer(currentPosition, buffered);
								}

								if (gui != null) {
									// The total duration snaps in when the larger of the current
									// and buffered positions is within one second of it. For
									// example, a duration of 600000 and a position of 599500
									// differ by 500, so 600000 is used.
									gui.onProgress(duration, duration + buffered - currentPosition);
								}
							} else {
								if (gui != null) {
									gui.onBuffer(player.getCurrentPosition(), -80);
								}

								if (gui != null) {
									gui.onSeek(player.getBufferedPosition());
								}

								if (gui != null) {
									gui.onProgress(player.getTotalDuration(), -80);
								}

							}

							// The positions are refreshed after the GUI update. For sources that
							// are not timed, playbackPosition and endPosition feed the STOP
							// branch's completion test.
							startPosition = (int) player.getCurrentPosition();
							duration = player.getRemainingTime();
							if (!currentSource.isTimed()) {
								playbackPosition = startPosition;
								endPosition = (int) player.getTotalDuration();
							}

							if (playbackListener != null) {
								playbackListener.onPlayback();
							}

							// Progress is reported with the label stored by the latest player
							// event.
							statsReporter.reportProgress(playbackPosition, player.getElapsedAsInt(), qualityForStats);

						}
					}

					// The volume is checked on every tick, even after polling has been stopped for
					// this tick.
					volumeMonitor.checkVolume();
				} catch (Exception e) {
					Logger2.exception(TAG, "PlayerController timerTask ex", e);
				}
			}
		};

		try {
			// The first run is immediate and later runs follow every 500 ms.
			timer.schedule(timerTask, 0, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs the queued commands whose target state equals the given state, and removes them through
	 * the iterator. A null state matches only commands queued with a null state.
	 */
	private void dispatchPendingActions(PlaybackState state) {
		synchronized (lock) {
			Iterator<PlayerCommand> iterator = pendingActions.iterator();
			while (iterator.hasNext()) {
				PlayerCommand entry = iterator.next();
				// Skip unless the states are equal. If they differ, at least one is non-null, so
				// the second test holds and the entry stays queued.
				if (entry.getState() != state && (entry.getState() != null || state != null)) {
					continue;
				}

				switch (entry.getAction()) {
					case INIT:
						player.init(true);
						break;

					case SET_DISPLAY:
						player.attachSurface((SurfaceView) entry.getArgs()[0]);
						break;

					default:
						break;
				}

				// Executed entries are removed, so each queued command runs at most once.
				iterator.remove();
			}
		}
	}

	/**
	 * Turns seek points into whole percentages of the total duration, keeping only values strictly
	 * between 0 and 100. For example, a point of 150000 in 600000 rounds to 25. It returns null
	 * when there are no seek points.
	 */
	private List<Integer> calculateAdPositions(long totalDuration, List<Long> seekPoints) {
		List<Integer> result = null;
		if (seekPoints != null && seekPoints.size() > 0) {
			result = new ArrayList<>();
			int normalized;
			for (Long point : seekPoints) {
				normalized = Math.round((point * 100f) / totalDuration);
				if (normalized > 0 && normalized < 100) {
					result.add(normalized);
				}
			}
		}
		return result;
	}



	private void notifyPosition(long position, boolean timed) {
		// The cast binds before the division, so position 12345 becomes second 12.
		int second = (int) position / 1000;

		if (modules == null) {
			return;
		}

		for (PlayerControls module : modules) {
			module.setTrackEnabled(second, timed);
		}
	}

	public PlayerView getPlayerView() {
		return playerView;
	}

	private void notifySurfaceSize(int initialw, int initialh) {
		if (modules == null) {
			return;
		}

		for (PlayerControls module : modules) {
			module.setSize(initialw, initialh);
		}
	}

	/**
	 * Passes the flag from the GUI's setMuted to each module's setFullscreen.
	 */
	private void notifyBuffering(boolean buffering) {
		if (modules == null) {
			return;
		}

		for (PlayerControls module : modules) {
			module.setFullscreen(buffering);
		}
	}

	private void notifyVideoSize(String size) {
		if (modules == null) {
			return;
		}

		for (PlayerControls module : modules) {
			module.setTitle(size);
		}
	}

	/**
	 * Adds a module and initializes it with the current surface size.
	 * @param module module to add
	 */
	public void addAndInitModule(PlayerControls module) {

		if (modules == null) {
			return;
		}

		modules.add(module);
		// The FMC module also provides the next-material countdown that pause and play drive.
		if (module instanceof NextMaterialManagerProvider) {
			fmcModule = (NextMaterialManagerProvider) module;
		}
		// A module added this way is prepared at once, just as initModules prepares the modules
		// present when the GUI first arrives.
		module.hide();
		module.setSize(this.surfaceWidth, this.surfaceHeight);
		module.setProgressListener(moduleListener);
	}

	/**
	 * Calls showControls on every module. It runs on playback completion and on a STOP that counts
	 * as completion.
	 */
	private void releaseModules() {
		if (modules == null) {
			return;
		}

		for (PlayerControls module : modules) {
			module.showControls();
		}
	}

	private PlayerView playerView;

	/** The view takes (isLive, isAdvert): live is the current player's dynamic (live) flag. */
	private boolean isLiveStream() {
		return player != null && player.currentPlayer() != null && player.currentPlayer().isActive();
	}

	/**
	 * True only in the STARTED state, so PREPARED or PAUSED do not count as playing.
	 */
	public boolean isPlaying() {
		return player != null && player.getPlayerState() != null && player.getPlayerState() == PlaybackState.STARTED;
	}

	public PlaybackState getPlayerState() {
		return player != null ? player.getPlayerState() : null;
	}

	public void pause() {

		Logger2.debug(TAG, "pause");

		if (player != null) {
			player.pause();
		}

		if (gui != null) {
			// The GUI is told to show its paused state, and any running next-material countdown is
			// halted.
			gui.onError();
		}

		if (fmcModule != null) {
			fmcModule.getNextMaterialManager().stopCountdown();
		}
	}

	public void play() {
		play(false);
	}

	public void play(boolean resuming) {
		Logger2.debug(TAG, "play");

		player.play();

		// The countdown restarts only when the next-material element is visible.
		if (isFmcReady()) {
			fmcModule.getNextMaterialManager().startCountdown();
		}

		// Only a resume posts the basic stats event, and plain play() passes false.
		if (resuming) {
			statsReporter.postEvent(new BasicStatsEvent(startPosition, player.getElapsedAsInt(), duration, currentQuality.getName(), ContentKind.VIDEO));
		}
	}


}
