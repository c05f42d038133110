/*
 * Drives a PreplayPlayer from media selection to a playing GUI and checks which GUI class each
 * state and screen configuration gets. It also covers the controls, the panels, full screen,
 * replay, adverts and the skip-intro module. Every test selects a Media built from a JSON template
 * and then polls with await until the fragment, its GUI and the shadow player reach the wanted
 * state. The listener set in setUp commits the player's fragment into the activity's container and
 * selects the last media again on a player event, so replay depends on selected being set by
 * media().
 */
package com.altevel.common_plugin.polsatsport.polsatplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.PlayerMode;
import com.altevel.common_plugin.polsatsport.data.article.Media;
import com.altevel.common_plugin.polsatsport.data.article.NextMaterial;
import com.altevel.common_plugin.polsatsport.utils.FullScreenUtils;
import com.altevel.common_plugin.polsatsport.polsatplayer.components.CustomDialogFragment;
import com.altevel.common_plugin.polsatsport.polsatplayer.components.DialogCallback;
import com.altevel.common_plugin.polsatsport.polsatplayer.components.ReplayLayout;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.AbstractPlayerGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.AdaptiveVodPlayerView;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.AdvertBottomGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.LiveAdaptiveGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.LiveGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.LiveMiniGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.AdvertMiniGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.MiniVodPlayerView;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.NormalVodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidata.sources.Ad;
import pl.prinodex.flexiplayercore.player.PlayerError;
import pl.prinodex.fmcmodule.layouts.head.HeadLayout;
import standin.Backend;
import standin.MediaSources;

/**
 * The player screens through PreplayPlayer and its GUI fragment, hosted by a plain activity the way the main UI
 * hosts it: the fragment sits in a container, the preplay JSON comes with the media, the media is
 * served by the stand-in backend and played by the shadow MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    /**
     * Every source the shadow MediaPlayer opens reports this 60 s duration, so a seek to MEDIA_MS
     * - 2000 lands 2 s before the end.
     */
    private static final int MEDIA_MS = 60000;

    private Backend backend;
    private ActivityController<FragmentActivity> host;
    private FragmentActivity activity;
    private FrameLayout container;
    private PreplayPlayer player;
    /**
     * An empty PlayerHost; awaitBackInMainUi checks that it is the player's secondary UI again
     * after full screen.
     */
    private final PlayerHost mainUi = new PlayerHost() {
    };
    /**
     * Copy-on-write lists let the test thread iterate them, as the advert test's stream does,
     * while new players and sources are added.
     */
    private final List<ShadowMediaPlayer> mediaPlayers = new CopyOnWriteArrayList<>();
    /**
     * Holds every data source URL in the order the players were given them, so the last one
     * belongs to the newest player.
     */
    private final List<String> dataSources = new CopyOnWriteArrayList<>();
    private int playerEvents;
    /**
     * The media last built by media(); onPlayerEvent selects it again, so a test must build its
     * media through media() for replay to work.
     */
    private Media selected;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Each source gets duration MEDIA_MS with no preparation delay and announces the start of
        // video rendering 1 ms in.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            dataSources.add(MediaSources.urlOf(ds));
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        ShadowMediaPlayer.setCreateListener((p, shadow) -> mediaPlayers.add(shadow));
        // setup() takes the activity through create, start, resume and visible, so fragments can
        // be committed straight away.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = host.get();
        // A generated id lets fragment transactions target this container, which is set as the
        // content view.
        container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);

        player = new PreplayPlayer();
        player.setMainUi(mainUi);
        player.setListener(new PreplayPlayer.PlayerListener() {
            @Override
            public void onPlayerEvent() {
                // the replay screen (or a returning network) asks the host to play the media again
                playerEvents++;
                // The player is released and reset before the media is selected again, and the
                // replay test checks that playback then starts before its old position.
                player.releasePlayer();
                player.reset();
                player.onMediaSelected(selected);
            }

            @Override
            public void onFragmentAttached(PreplayPlayer p) {
                // committed after initPlayer has given the fragment its size and controller
                if (!p.getFragment().isAdded()) {
                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(container.getId(), p.getFragment()).commitAllowingStateLoss();
                }
            }

            @Override public void onPreplayLoaded(boolean success) {}
            @Override public void onPlayerInitialized() {}
            @Override public void onPlayerError(PlayerError error) {}
            @Override public void onAdPrepared() {}
            @Override public void onReady() {}
            @Override public void onPlaybackPaused() {}
        });
    }

    @After
    public void tearDown() {
        // The player is released before the activity is destroyed, and the backend stops last.
        player.releasePlayer();
        host.pause().stop().destroy();
        backend.stop();
    }

    private Media media(String adServer) {
        // Fills the ADSERVER placeholder of gui/vod.json with the advert path: "gui/none" gives
        // media with no adverts, and "ads" gives the swirly advert and pre-roll of the advert
        // test.
        return selected = new Media(null, backend.text("gui/vod.json").replace("ADSERVER", adServer), 0, null);
    }

    /** Selects the media (no adverts) and waits until the VOD plays under its mini GUI. */
    private PlayerGuiFragment playVod(Media media) {
        return play(media, MiniVodPlayerView.class);
    }

    private PlayerGuiFragment play(Media media, Class<? extends AbstractPlayerGui> gui) {
        player.onMediaSelected(media);
        // All three conditions must hold at once, so a fragment that shows a different GUI class
        // or is still preparing keeps the wait going; the wait fails after 30 s.
        await("playing", () -> fragment() != null && gui.isInstance(fragment().gui) && playing());
        return fragment();
    }

    /** The GUI the fragment builds once the controller reports (isLive, isAdvert). */
    private AbstractPlayerGui guiFor(PlayerGuiFragment fragment, boolean live, boolean advert) {
        fragment.setControlsEnabled(live, advert);
        // Idling lets any work the call posted to the main looper run before the GUI is read.
        shadowOf(getMainLooper()).idle();
        // The new GUI must be attached in guiHolder, not only created.
        assertSame(fragment.guiHolder, fragment.gui.getParent());
        return fragment.gui;
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheFullGuisShowAndAdvertsStayMiniOutsideFullScreen() {
        // The "land" qualifier gives a VOD NormalVodPlayerView, where the portrait tests get
        // MiniVodPlayerView.
        PlayerGuiFragment fragment = play(media("gui/none"), NormalVodPlayerView.class);
        assertTrue(guiFor(fragment, true, false) instanceof LiveGui);
        assertTrue(guiFor(fragment, false, true) instanceof AdvertMiniGui);
        assertTrue(guiFor(fragment, false, false) instanceof NormalVodPlayerView);

        // in the full-screen dialog an advert gets the full overlay, whose close leaves full screen
        FullScreenUtils.enterFullScreen(activity, player);
        // Waiting for isResumed as well lets the fragment's new view in the dialog exist before
        // guiFor uses it.
        await("dialog", () -> player.getSecondaryUi() instanceof PlayerDialogFragment && fragment.isResumed());
        AdvertBottomGui advert = (AdvertBottomGui) guiFor(fragment, false, true);
        advert.closeButton.performClick();
        awaitBackInMainUi(fragment);
    }

    @Test
    public void aReleasedPlayerPlaysAgainWhenItsMediaIsSelectedOrResumed() {
        // released by its host, the player plays again when the media is selected
        Media media = media("gui/none").setNextMaterial(new NextMaterial("Episode 2", "Season 1", backend.url("/ads/banner.png")));
        playVod(media);
        player.releasePlayer();
        // After the release, selecting the same media must bring back a playing mini GUI; shown
        // keeps that fragment so the hand-off below can be detected.
        PlayerGuiFragment shown = playVod(media);

        // released when the next-material countdown ends, it plays again from a new player on resume
        Object engine = player.getPlayerInstance();
        shown.gui.guiListener.seekTo(41000);
        await("handed on", () -> fragment() != shown);
        player.resumePlaying();
        await("plays again", () -> fragment().isAdded() && player.getPlayerInstance() != engine && playing());
    }

    @Test
    public void oneBackPressReachesTheDialogsCallbackOnce() {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setLayoutId(CustomDialogFragment.DIALOG_GRAY);
        dialog.setCancelable(true);
        List<DialogInterface> backs = new ArrayList<>();
        dialog.callback = new DialogCallback() {
            @Override public void onBackPressed(DialogInterface d) { backs.add(d); }
            @Override public void onCustomViewInflated(View root, Dialog d) {}
        };
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(getMainLooper()).idle();
        // The down and up events of one press are both dispatched, and the callback must run once,
        // not once per key event.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs.size());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onTabletsTheAdaptiveGuisShow() {
        PlayerGuiFragment fragment = play(media("gui/none"), AdaptiveVodPlayerView.class);
        assertTrue(guiFor(fragment, true, false) instanceof LiveAdaptiveGui);
        assertTrue(guiFor(fragment, false, false) instanceof AdaptiveVodPlayerView);
    }

    private PlayerGuiFragment fragment() {
        return player.getFragment();
    }

    private boolean playing() {
        // getPlayerInstance may be null, which counts as not playing.
        return player.getPlayerInstance() != null && player.getPlayerInstance().isPlaying();
    }

    private ShadowMediaPlayer media() {
        // The newest shadow player, i.e. the one on the latest data source.
        return mediaPlayers.get(mediaPlayers.size() - 1);
    }

    private <T extends View> T view(int id) {
        return fragment().getView().findViewById(id);
    }

    @Test
    public void controlsChangeThePlayersState() {
        // modules (subtitles, FMC) may ask for the settings before the fragment has a GUI
        assertEquals(PlayerControls.ContentType.VOD, new PlayerGuiFragment().getSettings().contentType);
        PlayerGuiFragment fragment = playVod(media("gui/none"));
        MiniVodPlayerView gui = (MiniVodPlayerView) fragment.gui;

        // play/pause
        gui.playPauseButton.performClick();
        await("paused", () -> player.getPlayerInstance().isPaused());
        assertFalse(media().isReallyPlaying());
        gui.playPauseButton.performClick();
        await("playing again", this::playing);

        // seek bar: released at 50 % seeks to half of the minute
        gui.seekBar.setProgress(50);
        // The two listener calls stand for the user's touch and release around the new progress;
        // with the 60000 ms media, 50 means at least 30000 ms.
        gui.seekBarListener.onStartTrackingTouch(gui.seekBar);
        gui.seekBarListener.onStopTrackingTouch(gui.seekBar);
        await("seeked", () -> media().getCurrentPositionRaw() >= MEDIA_MS / 2);

        // volume: mutes the media volume and shows it
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 5 so the test can check that unmuting restores that exact level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        gui.volumeButton.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        gui.volumeButton.performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // a live stream gets the live mini GUI
        assertTrue(guiFor(fragment, true, false) instanceof LiveMiniGui);
        // The later back step needs the VOD GUI again, so it is requested and taken from guiFor.
        gui = (MiniVodPlayerView) guiFor(fragment, false, false);

        // back: asks the full-screen host to close
        gui.backButton.performClick();
        // The shadow application records broadcasts, and the last one must be "CLOSE".
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("CLOSE", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void panelsShowInfoAndQualities() {
        PlayerGuiFragment fragment = playVod(media("gui/none"));
        MiniVodPlayerView gui = (MiniVodPlayerView) fragment.gui;

        gui.infoView.performClick();
        assertEquals(View.VISIBLE, gui.infoScrollView.getVisibility());
        assertEquals("Player screens episode", gui.videoTitleInfoText.getText().toString());
        assertEquals("2024-05-01 20:00:00", gui.dateText.getText().toString());
        gui.closeButton.performClick();
        // Close hides the whole options layout, not only the info panel.
        assertEquals(View.GONE, gui.optionsLayout.getVisibility());

        // the two qualities of the source; picking the other one switches the player to it
        await("qualities", () -> gui.getAvailableQualities() != null && gui.getAvailableQualities().size() == 2);
        gui.qualityText.performClick();
        assertEquals(View.VISIBLE, gui.qualityLayout.getVisibility());
        RecyclerView list = gui.qualityRecyclerView;
        // RecyclerView creates rows only on layout, so the list is measured and laid out before
        // row() searches it.
        layout(list);
        // Picks whichever of the two qualities is not selected, so the test works whichever one
        // the player chose first.
        String other = gui.getSelectedQuality().getName().equals("720p") ? "480p" : "720p";
        row(list, other).performClick();
        assertEquals(other, gui.qualityText.getText().toString());
        assertEquals(View.GONE, gui.optionsLayout.getVisibility());
        // the player is built again on the other quality's address
        await("other quality", () -> dataSources.size() > 1);
        String source = dataSources.get(dataSources.size() - 1);
        // Example: "480p" becomes "480", so the last source must contain "/media/clear_480.mp4".
        assertTrue(source, source.contains("/media/clear_" + other.replace("p", "") + ".mp4"));
    }

    @Test
    public void fullScreenInAndOutKeepsOnePlayer() {
        PlayerGuiFragment fragment = playVod(media("gui/none"));
        // Kept to show below that leaving full screen reuses the same player instance.
        Object engine = player.getPlayerInstance();

        ((MiniVodPlayerView) fragment.gui).fullscreenButton.performClick();
        await("dialog", () -> player.getSecondaryUi() instanceof PlayerDialogFragment && fragment.isResumed());
        PlayerDialogFragment dialog = (PlayerDialogFragment) player.getSecondaryUi();
        assertEquals(PlayerMode.FULL_SCREEN_PLAYER, player.getPlayerMode());
        // The same fragment object moves into the dialog's child manager under "playerFragment",
        // which leaves the activity's container empty.
        assertSame(fragment, dialog.getChildFragmentManager().findFragmentByTag("playerFragment"));
        assertEquals(0, container.getChildCount());
        // the fragment's new view in the dialog holds a GUI again
        assertSame(fragment.guiHolder, fragment.gui.getParent());
        assertSame(dialog.getView(), fragment.getView().getParent());

        // the GUI's back button leaves full screen: the fragment is back in the main UI
        ((MiniVodPlayerView) fragment.gui).backButton.performClick();
        awaitBackInMainUi(fragment);

        // and so does the Back key
        ((MiniVodPlayerView) fragment.gui).fullscreenButton.performClick();
        await("dialog again", () -> player.getSecondaryUi() instanceof PlayerDialogFragment && fragment.isResumed());
        ((PlayerDialogFragment) player.getSecondaryUi()).getDialog().onBackPressed();
        awaitBackInMainUi(fragment);
        assertSame(engine, player.getPlayerInstance());
        await("still playing", this::playing);
    }

    private void awaitBackInMainUi(PlayerGuiFragment fragment) {
        // A resumed fragment alone is not enough, because it is also resumed inside the dialog;
        // hence the container and tag checks.
        await("back in main UI", () -> fragment.isResumed() && fragment.getView().getParent() == container
                && activity.getSupportFragmentManager().findFragmentByTag("fullScreenPlayer") == null);
        assertSame(fragment.guiHolder, fragment.gui.getParent());
        assertSame(mainUi, player.getSecondaryUi());
        assertEquals(PlayerMode.MINI_PLAYER, player.getPlayerMode());
    }

    @Test
    public void theEndShowsReplayAndReplayPlaysAgain() {
        PlayerGuiFragment fragment = playVod(media("gui/none"));
        // Seeking to 58 s, 2 s before the end, lets the end arrive within a short wait.
        fragment.gui.guiListener.seekTo(MEDIA_MS - 2000);

        await("replay screen", () -> replay(fragment) != null);
        assertEquals("Player screens episode", replay(fragment).titleText.getText().toString());
        assertEquals(View.GONE, fragment.surfaceContainer.getVisibility());

        replay(fragment).replayContainer.performClick();
        // The replay tap goes through onPlayerEvent, which selects the media again.
        assertEquals(1, playerEvents);
        await("plays again", () -> playing() && fragment.surfaceContainer.getVisibility() == View.VISIBLE);
        assertNull(replay(fragment));
        assertSame(fragment.guiHolder, fragment.gui.getParent());
        // A position below 58000 ms shows that the media started over rather than continuing from
        // near the end.
        assertTrue(media().getCurrentPositionRaw() < MEDIA_MS - 2000);
    }

    private static ReplayLayout replay(PlayerGuiFragment fragment) {
        // Looks only at the direct children of guiHolder and returns null when no replay screen is
        // shown.
        for (int i = 0; i < fragment.guiHolder.getChildCount(); i++) {
            if (fragment.guiHolder.getChildAt(i) instanceof ReplayLayout) return (ReplayLayout) fragment.guiHolder.getChildAt(i);
        }
        return null;
    }

    @Test
    public void anAdvertShowsItsOverlayAndTheSwirlyAdCountsDownAndOpensItsLink() {
        player.onMediaSelected(media("ads"));

        // the swirly (pause) advert comes first: its image shows for its 5 s, then goes
        await("swirly", () -> fragment() != null && fragment().swirlyView.ad != null
                && fragment().swirlyView.getVisibility() == View.VISIBLE);
        Ad swirly = fragment().swirlyView.ad;
        assertEquals(Ad.AdState.ON_AIR, swirly.state);
        await("impression", () -> !backend.requests("/hit/ad/swirly").isEmpty());
        fragment().swirlyView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(backend.url("/landing/swirly"), opened.getDataString());

        // the pre-roll plays under the advert overlay, counting its time down
        await("advert overlay", () -> fragment().gui instanceof AdvertMiniGui && playing());
        // The swirly's state has moved from ON_AIR to SHOWN by the time the pre-roll plays.
        assertEquals(Ad.AdState.SHOWN, swirly.state);
        AdvertMiniGui gui = (AdvertMiniGui) fragment().gui;
        // The label must show between 1 and 5 s left; the pre-roll's exact length is not checked.
        await("time left", () -> gui.timeLeftText.getText().toString().matches("Reklama: 00:0[1-5]"));
        assertNull(gui.closeButton);

        // a tap on the advert sends its clicked hit and opens its link
        String ad = mediaPlayers.stream().filter(ShadowMediaPlayer::isReallyPlaying).map(m -> MediaSources.urlOf(m.getDataSource()))
                .findFirst().get().replaceAll(".*/ads/(\\w+)\\.mp4", "$1");
        gui.performClick();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(backend.url("/landing/" + ad), opened.getDataString());
        await("clicked hit", () -> !backend.requests("/hit/ad/" + ad + "/clicked").isEmpty());

        // then the content, under the VOD GUI
        await("content", () -> fragment().gui instanceof MiniVodPlayerView && playing());

        // an advert's overlay built once the content stops shows no time left until the advert's total comes
        ((MiniVodPlayerView) fragment().gui).playPauseButton.performClick();
        await("paused", () -> player.getPlayerInstance().isPaused());
        String left = ((AdvertMiniGui) guiFor(fragment(), false, true)).timeLeftText.getText().toString();
        assertTrue(left, left.isEmpty() || left.matches("Reklama: 00:0[0-5]"));
    }

    @Test
    public void theHeadMarkerShowsSkipIntroAndATapSeeksPastIt() {
        PlayerGuiFragment fragment = playVod(media("gui/none"));

        await("skip intro", () -> child(fragment.modulesLayout, HeadLayout.class) != null);
        HeadLayout head = child(fragment.modulesLayout, HeadLayout.class);
        // The skip label is looked up by the module's own ViewIds class, not the plugin's.
        TextView skip = head.findViewById(pl.prinodex.fmcmodule.ViewIds.skip_textview);
        assertEquals("Pomiń czołówkę", skip.getText().toString());

        skip.performClick();
        // The tap's seek is checked on the newest shadow player, whose position must pass 10 s;
        // the layout must then go away.
        await("past the intro", () -> media().getCurrentPositionRaw() >= 10000);
        await("skip intro gone", () -> child(fragment.modulesLayout, HeadLayout.class) == null);
    }

    private static <T> T child(ViewGroup parent, Class<T> type) {
        // Returns the first direct child of the type, or null; deeper views are not searched.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) return type.cast(parent.getChildAt(i));
        }
        return null;
    }

    private static void layout(View view) {
        // The list is measured exactly 1080 wide and up to 1920 high, then laid out at its
        // measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(ViewIds.tv_videoQuality)).getText().toString().equals(text)) return row;
        }
        // Fails the test, naming the row text, when no laid-out row matches.
        throw new AssertionError("no row " + text);
    }

    /** Idles the main looper, moving the clock 50 ms each round, until the condition holds. */
    private static void await(String what, BooleanSupplier condition) {
        await(what, 50, condition);
    }

    /**
     * The player's progress timer runs in real time (every 500 ms), the media and the countdowns
     * on the looper's clock: smaller steps keep the two closer.
     */
    private static void await(String what, int stepMs, BooleanSupplier condition) {
        // The 30 s limit is wall-clock time, not looper time; each round moves the looper clock by
        // stepMs and sleeps 5 ms in real time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
