/*
 * Drives playback of one media item through a chain of asynchronous steps, tracked by a
 * PlayerState value. onMediaSelected loads preplay data (JSON attached to the media, a data
 * request by media id, or a background RPC by content id) and parses it into a MediaDescriptor. It
 * then builds a MediaSourceFactory with DRM callbacks, loads adverts, and finally builds the
 * PlayerManager with subtitle, FMC and reporting modules. Each asynchronous callback goes on to
 * the next step only while mediaSelected is true; otherwise its result is kept, and a later
 * onMediaSelected picks up from the stored state. The PlayerListener is told of each stage, and
 * the player mode is tracked separately so that leaving full screen restores the previous mode.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.altevel.common_plugin.CommonApplication;
import com.altevel.common_plugin.PluginConfig;
import com.altevel.common_plugin.polsatsport.PlayerFragmentEvent;
import com.altevel.common_plugin.polsatsport.PlayerMode;
import com.altevel.common_plugin.polsatsport.data.article.Media;
import com.altevel.common_plugin.polsatsport.network.dataloader.DataLoader;
import com.altevel.common_plugin.polsatsport.network.dataloader.DataLoaderListener;
import com.altevel.common_plugin.polsatsport.network.dataloader.Response;
import com.altevel.common_plugin.polsatsport.network.manager.DataRequestManager;
import com.altevel.common_plugin.polsatsport.utils.UserAgentUtils;
import com.thetransactioncompany.jsonrpc2.client.ConnectionConfigurator;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidata.PlaybackStats;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.sources.Ad;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexidataadapter.media.MediaItem;
import pl.prinodex.flexidataadapter.media.MediaSourceFactory;
import pl.prinodex.flexidataadapter.media.MarkerRange;
import pl.prinodex.flexidataadapter.media.SubtitleInfo;
import pl.prinodex.flexidataadapter.media.adverts.AdvertFetcher;
import pl.prinodex.flexidataadapter.media.parsers.PlaybackItemParser;
import pl.prinodex.flexigui.PlayerView;
import pl.prinodex.flexigui.utils.AspectRatio;
import pl.prinodex.flexigui.utils.PlayerViewOptions;
import pl.prinodex.flexigui.utils.PlayerViewOptionsBuilder;
import pl.prinodex.flexiplayer.PlayerManager;
import pl.prinodex.flexiplayer.player.PlayerFactory;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexiplayercore.player.PlayerError;
import pl.prinodex.fmcmodule.FmcModule;
import pl.prinodex.fmcmodule.UiObjectListener;
import pl.prinodex.flexireportbuilder.ReportBuilder;
import pl.prinodex.gmapi.GmApiRequest;
import pl.prinodex.gmapi.errors.GmException;
import pl.prinodex.gmapi.requests.PrePlayRequest;
import pl.prinodex.pseudodrmcallback.LicenseDrmCallback;
import pl.prinodex.wvdrmcallback.WidevineDrmCallback;
import pl.quadetec.subtitles.SubtitleModule;

/**
 * Preplay Player
 */
public class PreplayPlayer {

    private static final String DEBUG_TAG = "STATE LISTENER";
    /**
     * Starts as MINI_PLAYER; setPlayerMode replaces it and restorePlayerMode copies lastPlayerMode
     * back into it.
     */
    private PlayerMode playerMode = PlayerMode.MINI_PLAYER;

    // last mode other than full screen
    private PlayerMode lastPlayerMode = playerMode;

    private PlayerManager player;

    private FmcModule fmcPlayerModule;

    private MediaSourceFactory sourceLoader;

    private MediaDescriptor preplayData;

    private PlayerGuiFragment fragment;

    private UiObjectListener fmcListener;

    /**
     * Advert lists and the pause advert received while no media was selected; onMediaSelected
     * passes them to initPlayer once the state is AD_PLAYER_PREPAIRED.
     */
    private List<MediaItem> postAdList;
    private List<MediaItem> preAdList;

    /**
     * One-shot flag read by resolveStartPosition: when true, the next start uses the end of the
     * head marker instead of the watch progress, and that read clears the flag.
     */
    private boolean forceAdPlay;
    private MediaItem adItem;

    /**
     * Marks the player active when buffering finishes. If the media was deselected during
     * buffering, the player is paused at once and resumePending records that playback was held
     * back.
     */
    BufferingListener bufferingListener = new BufferingListener() {
        @Override
        public void onBufferingStart() {
            Log.d("test", "call play buffering start " + mediaSelected);
        }

        @Override
        public void onBufferingEnd() {
            Log.d("test", "call play buffering end " + mediaSelected);
            active = true;
            if (!mediaSelected) {
                if (player != null) {
                    player.pause();
                }
                resumePending = true;
            }
        }
    };
    /**
     * Set true by the first buffering end or by setActive, and back to false only by reset or
     * setActive.
     */
    private boolean active = false;

    /** The link the share panel offers, from the selected media. */
    public String mediaCode;

    public PlayerGuiFragment getFragment() {
        return fragment;
    }

    /**
     * Returns watchProgress.seenPercent unchanged (40 stays 40), or 0 when the descriptor or its
     * watch progress is null; this is the start position used unless forceAdPlay is set.
     */
    public int getInitialPosition(MediaDescriptor preplayData) {
        if (preplayData != null && preplayData.watchProgress != null) {
            return preplayData.watchProgress.seenPercent;
        }
        return 0;
    }


    /**
     * Builds the FMC UI listener up front so that any FMC module created later in
     * createFmcPlayerModule can be given it.
     */
    public PreplayPlayer() {
        initFmcListener();
    }

    /**
     * Callbacks for each stage of the load chain. onPreplayLoaded reports the data fetch,
     * onAdPrepared the advert load, and onReady and onPlayerInitialized a built or resumed player.
     * onPlayerError receives both player command errors and, with null, a preplay parse failure.
     */
    public static interface PlayerListener {
        void onPlayerEvent();

        void onPreplayLoaded(boolean success);

        void onPlayerInitialized();

        void onPlayerError(PlayerError flexyError);

        void onAdPrepared();

        void onReady();

        void onFragmentAttached(PreplayPlayer player);

        void onPlaybackPaused();
    }

    private PlayerListener listener;

    private PlayerHost mainUi;

    private PlayerHost secondaryUi;
    /**
     * Menu callbacks that initPlayer installs on the fragment through setModuleConfig.
     */
    private PlayerControls.PlayerMenu fragmentListener = new PlayerControls.PlayerMenu() {
        // SubtitleModule loads the chosen track itself; the player has nothing more to do.
        @Override
        public void onSubChange(int index) {
        }

        @Override
        public void onDisableSub() {
        }
    };

    public MediaDescriptor getPreplayData() {
        return preplayData;
    }

    public PlayerMode getPlayerMode() {
        return playerMode;
    }

    /**
     * Loads preplay data by content id on a background task. Only a non-null result is parsed, on
     * the main thread in onPostExecute. A GmException leaves the result null, which fails the load
     * as the data listener's onFailure does.
     */
    public void fetchPreplayByCpid(final int cpid, final String cpidPath) {
        AsyncTask<String, String, String> loadingDataTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                Log.d(DEBUG_TAG, "HI HE getPreplayDataByCpid");
                // The client is set on GmApiRequest.getDefault() on every fetch, before the
                // request is built. It gives 10000 ms connect and read timeouts and fixed
                // User-Agent and X-id headers. For HTTPS it uses a socket factory from
                // SSLCertificateSocketFactory.getDefault(0, null), where 0 means no handshake
                // timeout and null means no session cache.
                GmApiRequest.getDefault().setClient(new ConnectionConfigurator() {
                    @Override
                    public void configure(HttpURLConnection connection) {
                        int timeout = 10000;
                        connection.setConnectTimeout(timeout);
                        connection.setReadTimeout(timeout);
                        connection.setRequestProperty("User-Agent", "plusfun_android/2");
                        connection.addRequestProperty("X-id", CommonApplication.androidId);
                        if (connection instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) connection).setSSLSocketFactory((SSLSocketFactory) SSLCertificateSocketFactory.getDefault(0, null));
                        }

                    }
                });
                PrePlayRequest request = new PrePlayRequest();
                request.setContext(CommonApplication.getInstance());
                request.setServerUrl(PluginConfig.get(PluginConfig.NAVIGATION_RPC_URL));

                String programJson = null;
                try {
                    programJson = request.getPrePlayData(cpidPath, cpid);
                } catch (GmException e) {
                    Log.d("FlexiObject", "FlexiObject getPreplayDataByCpid exception: " + e.toString());
                }
                return programJson;
            }

            @Override
            protected void onPostExecute(String programJson) {
                super.onPostExecute(programJson);
                if (programJson != null) {
                    loadPreplayFromJson(programJson);
                } else {
                    state = PlayerState.PREPLAY_DATA_LOAD_FAILED;
                    if (listener != null) {
                        listener.onPreplayLoaded(false);
                    }
                }
            }
        };
        // execute() takes no arguments because doInBackground reads cpid and cpidPath from the
        // enclosing final parameters.
        loadingDataTask.execute();
    }

    public PlayerHost getMainUi() {
        return mainUi;
    }

    private void initFmcListener() {
        // When the FMC module reports a UI object, the outgoing fragment is first announced on the
        // EventBus together with the screen name, and only then replaced by a fresh fragment bound
        // to this controller. resetPlayer then drops the player and forces the next start to the
        // head marker. If the state is still READY, the next onMediaSelected finds no player and
        // reloads the media into the new fragment.
        fmcListener = new UiObjectListener() {
            @Override
            public void notifyUiObject(pl.prinodex.flexidataadapter.media.uiobjects.MediaItem uiObject) {
                EventBus.getDefault().post(new PlayerFragmentEvent(fragment, getScreenName()));
                fragment = PlayerGuiFragment.newInstance(null, null);
                fragment.setPlayerController(PreplayPlayer.this);
                resetPlayer(null, 2, true);
            }
        };
    }

    /**
     * Left set by onBufferingEnd when it pauses a deselected player.
     */
    private boolean resumePending;
    /**
     * Last media passed to onMediaSelected; resumePlaying selects it again, and
     * createFmcPlayerModule takes its next material from it.
     */
    private Media currentMedia;
    /**
     * Builds and starts the player for the prepared source factory. Sources are built first, so a
     * failure there, which is caught and logged, returns before any fragment or listener work. A
     * fragment is created only if none exists, listeners receive it through onFragmentAttached,
     * and the PlayerManager renders into it. Callers set READY after this returns even when it
     * returned early; onMediaSelected handles that by reloading when READY has no player.
     */
    private void initPlayer(List<MediaItem> preRollAds, List<MediaItem> postRollAds, MediaItem pauseAd, int startPosition) {

        List<Stream> streams = null;
        try {
            streams = sourceLoader.buildSources(startPosition, preRollAds, pauseAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (streams == null) {
            return;
        }
        if (fragment == null) {
            Log.d("IplaFragmentGui", "test fragment re create fragment GUI");
            fragment = new PlayerGuiFragment();
            fragment.setPlayerController(PreplayPlayer.this);
        }
        if (listener != null) {
            listener.onFragmentAttached(PreplayPlayer.this);
        }
        // set listener of fragment
        fragment.setModuleConfig(fragmentListener);
        if (sourceLoader == null) {
            return;
        }
        if (streams == null || streams.isEmpty()) {
            return;
        }
        // Controls are shown only when the first stream reports isTimed(); the aspect ratio comes
        // from getAspectRatio, which always gives 16:9.
        fragment.setSizeProvider(createPlayerConfig(streams.get(0).isTimed()));

        sourceLoader.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sourceLoader.setAdListener(new Ad.AdListener() {
        });
        // The fragment passed here is the view the manager plays into, so it must be set up above
        // before this line.
        player = new PlayerManager(CommonApplication.getInstance(), fragment, "mipla_a/125", new PlayerFactory());

        // Errors reported through this command listener are forwarded to
        // PlayerListener.onPlayerError.
        player.setAdListener(new Player2.CommandEventListener() {
            @Override
            public void onCommand(PlayerError flexyError, int arg1, int arg2, Object data) {
                Log.d("TEST ERROR", "TEST ERROR " + flexyError.getErrorType().name() + " / " + arg1 + " / " + arg2);
                if (listener != null) {
                    listener.onPlayerError(flexyError);
                }
            }
        });
        // The items, then the settings from buildSettings, are given to the manager before any
        // module is attached.
        player.setItems(streams);
        PlaybackStats config = sourceLoader.buildSettings();
        player.setSource(config);


        // Handle subtitle selection
        List<SubtitleInfo> subtitleList = sourceLoader.getSubtitles();
        // createSubtitles returns null when the source factory has no subtitle list.
        PlayerControls subtitleModule = createSubtitles(subtitleList, fragment, CommonApplication
                .getInstance());

        player.setQualityOptions(qualityCallbacks);

        player.playCustomModule(subtitleModule);

        // new Handler() binds to the calling thread's looper, so the FMC module is created after
        // the current message finishes, which is after start() below. The null check covers a
        // releasePlayer or resetPlayer that runs in between.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    PlayerControls fmcPlayerModule = createFmcPlayerModule(CommonApplication.getInstance(), fragment, preplayData);
                    player.setCustomModule(fmcPlayerModule);
                    Log.d(DEBUG_TAG, "test fragment call add fragment -- " + listener);
                }
            }
        });


        // Reporting adds stats listeners to the player, so it needs the player to exist. It runs
        // before start so that those listeners are attached before playback begins.
        setupReporting();
        player.start();
        player.setAutoPlay(true);

        if (listener != null) {
            listener.onPlayerInitialized();
        }
        Log.d(DEBUG_TAG, "test fragment init Player ");
    }

    public boolean isActive() {
        return active;
    }

    /** Play/pause acts only once a player is set up. */
    public boolean isPlayPauseEnabled() {
        return player != null && state == PlayerState.READY;
    }

    public boolean isPlayerPlaying() {
        return player.isPlaying();
    }

    /**
     * Unlike a direct pausePlaying, this does nothing outside READY, so mediaSelected stays set
     * while data or adverts are still loading.
     */
    public void pauseIfReady() {
        if (state == PlayerState.READY) {
            Log.d("HEHE HI", "HI HE dialog pausePlayingVideo");
            pausePlaying();
        }
    }



    /**
     * True from onMediaSelected until pausePlaying or releasePlayer. Each asynchronous step of the
     * load chain checks it to decide whether to go on to the next step or keep its result for
     * later.
     */
    private boolean mediaSelected = false;
    /**
     * Clearing mediaSelected also stops any load chain still in flight at its next step, and makes
     * onBufferingEnd pause a player that is still buffering.
     */
    public void pausePlaying() {
        mediaSelected = false;
        if (player != null) {
            // Exceptions from pause are caught and logged so that a failed pause does not reach
            // the caller.
            try {
                player.pause();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * In READY, the last media is selected again, which resumes the existing player, or loads
     * the media again when the player was released.
     */
    public void resumePlaying() {


        if (state == PlayerState.READY) {
            Log.d("HEHE HI", "HI HE dialog continuePlay");
            onMediaSelected(currentMedia);
        }
    }

    /**
     * Requests adverts for the current source factory, with the watch-progress position as the
     * third request parameter.
     */
    private void preparePlayer() {
        sourceLoader.loadAds(new AdvertFetcher.RequestParams("null (Sony C6603; 5.1.1 Android)", new int[]{1920, 1080}, getInitialPosition(preplayData)), new AdvertFetcher.AdvertsCallback() {
            @Override
            public void onAdvertsLoaded(final List<MediaItem> preroll, final List<MediaItem> postroll, final MediaItem pause) {
                // The adverts callback is posted to the main looper, so the state change and
                // initPlayer run on the main thread whichever thread delivers the adverts.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("IplaFragmentGui", "test fragment preparePlayer finish");
                        state = PlayerState.AD_PLAYER_PREPAIRED;
                        if (listener != null) {
                            listener.onAdPrepared();
                        }
                        // If the media is still selected, the player is built straight away;
                        // otherwise the adverts are kept so that onMediaSelected can build it
                        // later from AD_PLAYER_PREPAIRED.
                        if (mediaSelected) {
                            initPlayer(preroll, postroll, pause, resolveStartPosition(preplayData));
                            state = PlayerState.READY;
                            if (listener != null) {
                                listener.onReady();
                            }
                        } else {
                            preAdList = preroll;
                            postAdList = postroll;
                            adItem = pause;
                        }
                    }
                });

            }
        });
    }

    /**
     * Progress of the load chain: NONE, PREPLAY_DATA_LOADING, PREPLAY_DATA_LOADED,
     * AD_PLAYER_PREPAIRING, AD_PLAYER_PREPAIRED, READY, or PREPLAY_DATA_LOAD_FAILED when fetching
     * or parsing fails. onMediaSelected picks its next step from this value.
     */
    private PlayerState state = PlayerState.NONE;

    @SuppressLint("NewApi")
    private void preparePlayerFor(MediaDescriptor preplayData) {
        state = PlayerState.AD_PLAYER_PREPAIRING;
        // create new media source
        sourceLoader = new MediaSourceFactory(preplayData);
        setupDrm(preplayData);
        Log.d("IplaFragmentGui", "test fragment preparePlayer");

        preparePlayer();
    }

    /**
     * Clears mediaSelected so that pending load steps stop before they build a player. The state
     * is left unchanged, so a READY state without a player makes the next onMediaSelected load the
     * media again. sourceLoader is set to null only when its release does not throw.
     */
    public void releasePlayer() {
        mediaSelected = false;
        if (player != null) {
            player.release();
            player = null;
        }
        if (sourceLoader != null) {
            try {
                sourceLoader.release();
                sourceLoader = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a listener set through setListener first.
     */
    public void dispatchPlayerEvent() {
        listener.onPlayerEvent();
    }

    /**
     * Returns to NONE so that the next onMediaSelected fetches the preplay data again; the player,
     * source factory and stored data are not released here.
     */
    public void reset() {
        active = false;
        state = PlayerState.NONE;

    }

    /**
     * Starts or continues playback of the given media, depending on how far
     * the preparation has got: loads the preplay data, prepares the ads,
     * initializes the player or resumes it.
     * @param media media to play
     */
    public void onMediaSelected(Media media) {
        Log.d(DEBUG_TAG, "HI HE onAddFrgUI 5 - " + state);


        if (media == null) {
            return;
        }
        // The media, its share URL and the selection flag are recorded before the state is
        // checked. A load already in flight (PREPLAY_DATA_LOADING or AD_PLAYER_PREPAIRING) then
        // sees mediaSelected and carries on by itself. Those states and PREPLAY_DATA_LOAD_FAILED
        // have no branch below.
        currentMedia = media;
        mediaCode = media.getShareUrl();
        mediaSelected = true;
        // READY without a player (released, or initPlayer built none) loads the data again.
        if (state == PlayerState.NONE || state == PlayerState.READY && player == null) {
            Log.d(DEBUG_TAG, "HI HE onAddFrgUI 5 - Load data " + media.getMediaId());
            state = PlayerState.PREPLAY_DATA_LOADING;
            // The tag joins the prefix and the media id, so id 123 gives ID_GET_PREPLAYDATA123.
            // Together with requestId, it lets preplayDataListener ignore responses from earlier
            // selections.
            requestTag = ID_GET_PREPLAYDATA + media.getMediaId();
            // Preplay JSON already attached to the media is parsed at once. Otherwise the data is
            // fetched by media id through DataRequestManager, and when there is no media id the
            // content id path is used.
            if (!TextUtils.isEmpty(media.getPreplayJson())) {
                loadPreplayFromJson(media.getPreplayJson());
            } else if (!TextUtils.isEmpty(media.getMediaId())) {
                requestId = DataRequestManager.getInstance().loadPrePlayData(media.getMediaId(), preplayDataListener);
            } else {
                fetchPreplayByCpid(media.getCpid(), media.getCpidPath());
            }
            if (listener != null) {
                listener.onPlaybackPaused();
            }
        } else if (state == PlayerState.PREPLAY_DATA_LOADED) {
            preparePlayerFor(preplayData);
        } else if (state == PlayerState.AD_PLAYER_PREPAIRED) {
            initPlayer(preAdList, postAdList, adItem, resolveStartPosition(preplayData));
            state = PlayerState.READY;
            if (listener != null) {
                listener.onReady();
            }
        } else if (state == PlayerState.READY) {
            // Resumes the existing player; onPlayerInitialized is sent again here, as on the first
            // start.
            player.resume();
            if (listener != null) {
                listener.onPlayerInitialized();
            }
        }
    }

    private static final String ID_GET_PREPLAYDATA = "ID_GET_PREPLAYDATA";
    private String requestTag = "";
    /**
     * Returned by loadPrePlayData and compared with the loader's creation time, so that only the
     * latest request for a media id is accepted.
     */
    private long requestId = 0;
    private DataLoaderListener preplayDataListener = new DataLoaderListener() {
        @Override
        public void onStart(DataLoader dataLoader) {
        }

        @Override
        public void onSuccess(DataLoader dataLoader, Response response) {
            // A response is handled only when both the tag and the creation time match the latest
            // request; other responses are left alone and the listener stays registered.
            if (requestTag.equals(dataLoader.getTag()) && requestId == dataLoader.getCreationTime()) {
                if (listener != null) {
                    // onPreplayLoaded(true) is sent before parsing; an IOException afterwards only
                    // moves the state to PREPLAY_DATA_LOAD_FAILED.
                    listener.onPreplayLoaded(true);
                }
                state = PlayerState.PREPLAY_DATA_LOADED;
                try {
                    preplayData = PlaybackItemParser.parse(response.getText());
                    // Preparation continues only while the media is still selected; otherwise the
                    // parsed data waits in PREPLAY_DATA_LOADED for the next onMediaSelected.
                    if (mediaSelected) {
                        preparePlayerFor(preplayData);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    state = PlayerState.PREPLAY_DATA_LOAD_FAILED;
                }
                DataRequestManager.getInstance().removeListener(this);

            }
        }


        @Override
        public void onFailure(DataLoader dataLoader, Response response) {
            state = PlayerState.PREPLAY_DATA_LOAD_FAILED;
            DataRequestManager.getInstance().removeListener(this);
            if (listener != null) {
                listener.onPreplayLoaded(false);
            }
        }
    };

    /**
     * Reads and clears forceAdPlay in one step. After resetPlayer(…, true), the first call returns
     * the end of the head marker, for example 90, and later calls return seenPercent again.
     */
    public int resolveStartPosition(MediaDescriptor preplayData) {
        if (forceAdPlay) {
            forceAdPlay = false;
            return getPrerollPosition(preplayData);
        }
        return getInitialPosition(preplayData);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSecondaryUi(PlayerHost secondaryUi) {
        this.secondaryUi = secondaryUi;
    }

    public void onAdsDisplayed(boolean adsStarted) {
    }

    public static interface BufferingListener {
        void onBufferingStart();

        void onBufferingEnd();
    }

    /**
     * Full screen is never stored as lastPlayerMode, so MINI_PLAYER, then FULL_SCREEN_PLAYER, then
     * restorePlayerMode gives MINI_PLAYER back.
     */
    public void setPlayerMode(PlayerMode playerMode) {
        this.playerMode = playerMode;
        if (playerMode != PlayerMode.FULL_SCREEN_PLAYER) {
            lastPlayerMode = playerMode;
        }
    }

    public void restorePlayerMode() {
        playerMode = lastPlayerMode;
    }

    /**
     * Builds two stats reports from the source factory's descriptor and adds them to the player,
     * so the player must already exist.
     */
    private void setupReporting() {
        Log.i("FlexiObject", "setReportSystems: " + sourceLoader.getConfig());

        UserAgentUtils.getMobileVersionTag();

        UserAgentUtils.getUserAgent();
        CommonApplication context = CommonApplication.getInstance();
        String appId = PluginConfig.AppInfo.getAppId();
        MediaDescriptor config = sourceLoader.getConfig();
        // fill in a default category when the preplay data has none
        if (config != null) {
            List<String> categories = config.programInfo.categoryData.categories;
            if (categories == null || categories.size() == 0) {
                config.programInfo.categoryData.categories = Collections.singletonList(PluginConfig.AppInfo.getDefaultCategory());
            }
        }
        player.addStatsListener(ReportBuilder.createAudienceReport(config, context, appId, "Android"));

        String prismAppName = PluginConfig.AppInfo.getAppName();
        String prismAppVersion = ReportInfo.getReportInfo();
        // The second report gets the app name and the version string from ReportInfo.
        player.addStatsListener(ReportBuilder.createPrismReport(config, context, prismAppVersion, prismAppName, "Android"));

    }


    /**
     * Fixed answers for the manager's quality options: getContentId always gives "320p", the other
     * getters give null, and the setters keep nothing.
     */
    private Player2.StreamInfo qualityCallbacks = new Player2.StreamInfo() {
        @Override
        public String getStreamUrl() {
            return null;
        }

        @Override
        public void setStreamUrl(String streamUrl) {

        }

        @Override
        public void setLicenseUrl(String licenseUrl) {

        }

        @Override
        public Quality.SortOrder getProtocolType() {
            return null;
        }

        @Override
        public String getContentId() {
            return "320p";
        }


    };


    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Points both UIs at the same host; setSecondaryUi can change the secondary one afterwards.
     */
    public void setMainUi(PlayerHost mainUi) {
        this.mainUi = mainUi;
        this.secondaryUi = mainUi;
    }

    public void syncSecondaryUi(PlayerHost secondaryUi) {
        this.secondaryUi = mainUi;

    }

    private void setForceAdPlay(boolean enabled) {
        this.forceAdPlay = enabled;
    }

    public enum PlayerState {
        NONE,
        PREPLAY_DATA_LOADING,
        PREPLAY_DATA_LOADED,
        PREPLAY_DATA_LOAD_FAILED,
        AD_PLAYER_PREPAIRING,
        AD_PLAYER_PREPAIRED,
        READY
    }

    /**
     * Report Info
     */
    public static class ReportInfo {
        /**
         * Joins the version name and code with a slash, so name 3.1 and code 42 give 3.1/42.
         */
        public static String getReportInfo() {
            return PluginConfig.AppInfo.getVersionName() + "/" + PluginConfig.AppInfo.getVersionCode();
        }
    }

    /**
     * Shared by JSON attached to the media and by the content id fetch. The listener is told of
     * success before parsing. If parsing throws, the state becomes PREPLAY_DATA_LOAD_FAILED and
     * onPlayerError is called with null. Preparation continues only while the media is selected.
     */
    private void loadPreplayFromJson(String preplayJson) {
        if (listener != null) {
            listener.onPreplayLoaded(true);
        }
        state = PlayerState.PREPLAY_DATA_LOADED;
        try {
            preplayData = PlaybackItemParser.parse(preplayJson);
            if (mediaSelected) {
                preparePlayerFor(preplayData);
            }
        } catch (IOException e) {
            e.printStackTrace();
            state = PlayerState.PREPLAY_DATA_LOAD_FAILED;
            if (listener != null) {
                listener.onPlayerError(null);
            }
        }
    }

    /**
     * Only markerType and sessionId are ignored. The released player is cleared, so the next
     * selection loads the media again; forcePreplayAds decides whether that start uses the head
     * marker position.
     */
    private void resetPlayer(String markerType, int sessionId, boolean forcePreplayAds) {
        player.release();
        player = null;
        setForceAdPlay(forcePreplayAds);
    }

    /**
     * Both DRM callbacks use the DRM RPC URL from PluginConfig, the same user agent and the same
     * descriptor. They are registered on the factory under WIDEVINE and PSEUDO respectively.
     */
    private void setupDrm(MediaDescriptor descriptor) {
        String playbackUrl = PluginConfig.get(PluginConfig.DRM_RPC_URL);
        String userAgent = "plusfun_android/2";

        WidevineDrmCallback widevineDrmCallback = new WidevineDrmCallback(CommonApplication.getInstance(),
                playbackUrl, null, null, null, 0, false, descriptor, userAgent, null);
        LicenseDrmCallback pseudoDrmCallback = new LicenseDrmCallback(CommonApplication.getInstance(),
                playbackUrl, null, null, null, 0, descriptor, userAgent, null, false);
        sourceLoader.putCallback(widevineDrmCallback, MediaSourceFactory.SourceType.WIDEVINE);
        sourceLoader.putCallback(pseudoDrmCallback, MediaSourceFactory.SourceType.PSEUDO);
    }

    /**
     * Makes a fresh instance rather than a field copy: only the player mode and the listener carry
     * over, so the state starts at NONE with no data, player or source factory. Object.clone is
     * not called, so no Cloneable check applies.
     */
    @Override
    public PreplayPlayer clone() {
        PreplayPlayer player = new PreplayPlayer();
        player.setPlayerMode(this.playerMode);
        player.setListener(listener);
        return player;
    }

    /**
     * For FMC, getting head, tail markers.
     */
    public PlayerControls createFmcPlayerModule(Context context, PlayerView view, MediaDescriptor mediaDescriptor) {
        // Without a markers map, no FMC module is built and null is returned; the head and tail
        // markers may each still be null.
        HashMap<String, MarkerRange> markerRanges = mediaDescriptor.mediaSet.data.markers;
        if (markerRanges == null) {
            return null;
        }
        MarkerRange headMarker = markerRanges.get(MarkerRange.HEAD_MARKER);
        MarkerRange tailMarker = mediaDescriptor.mediaSet.data.markers.get(MarkerRange.TAIL_MARKER);
        fmcPlayerModule = new FmcModule(context, headMarker, tailMarker, currentMedia != null ? currentMedia.getNextMaterial() : null);


        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 7000);

        // The view is cast to PlayerControls.PlayerView, so it must implement that interface. The
        // listener from initFmcListener is attached, so FMC UI events replace the fragment and
        // reset the player.
        fmcPlayerModule.setPlaybackListener((PlayerControls.PlayerView) view);
        fmcPlayerModule.setUiListener(fmcListener);
        return fmcPlayerModule;
    }

    /**
     * Configures subtitle module
     */
    public PlayerControls createSubtitles(List<SubtitleInfo> subtitles, PlayerControls.PlayerView playerView, Context context) {

        // No subtitle list means no module, so null is returned.
        if (subtitles == null) {
            return null;
        }

        SubtitleModule subtitleModule;
        String defaultLang = "off";
        // Boolean.parseBoolean is true only for "true" in any letter case, so "off" makes
        // defaultEnabled false.
        boolean defaultEnabled = Boolean.parseBoolean(defaultLang);
        subtitleModule = new SubtitleModule("Średnie", subtitles, context, defaultEnabled);
        // The module is attached to the view before it is returned to initPlayer for
        // playCustomModule.
        subtitleModule.attachPlayer(playerView);
        return subtitleModule;
    }

    private AspectRatio getAspectRatio() {
        return AspectRatio.A16X9;
    }


    /**
     * The autoplay argument only sets whether controls are shown; initPlayer passes the first
     * stream's isTimed().
     */
    private PlayerViewOptions createPlayerConfig(boolean autoplay) {

        AspectRatio aspectRatio = getAspectRatio();

        PlayerViewOptionsBuilder builder = new PlayerViewOptionsBuilder();
        builder.setShowControls(autoplay);
        builder.setAspectRatio(aspectRatio);
        return builder.build();
    }

    public PlayerHost getSecondaryUi() {
        return secondaryUi;
    }

    public PlayerManager getPlayerInstance() {
        return player;
    }

    /**
     * Returns the end of the head marker range, or 0 when there is no markers map or no head
     * marker; preplayData and its mediaSet.data must be non-null.
     */
    public int getPrerollPosition(MediaDescriptor preplayData) {
        HashMap<String, MarkerRange> markerRanges = preplayData.mediaSet.data.markers;
        if (markerRanges == null || markerRanges.get(MarkerRange.HEAD_MARKER) == null) {
            return 0;
        }

        return preplayData.mediaSet.data.markers.get(MarkerRange.HEAD_MARKER).end;
    }


    public String getScreenName() {
        return screenName;
    }

    private String screenName;
}
