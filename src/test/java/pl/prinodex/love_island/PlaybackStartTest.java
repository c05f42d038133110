/*
 * Launches MainActivity through AppRun with a media reference (a preplay URL, embedded preplay
 * JSON or a cpid) and follows playback against the test backend. The tests cover the pre-roll then
 * the content, the quality and share controls, the next-item countdown, subtitle settings and
 * stats hits. They also cover the failure messages for broken, unknown or protected media. Each
 * test gets a fresh AppRun in setUp and stops it in tearDown. Every wait goes through runUntil,
 * whose boolean result the tests assert, so a condition that never holds within the limit fails
 * the test.
 */
package pl.prinodex.love_island;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.activity.MainBaseActivity;
import com.altevel.common_plugin.polsatsport.polsatplayer.PlayerGuiFragment;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.MiniVodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * From the start, MainActivity plays the media item its launch intent names, pre-roll first and
 * then the content, with the stand-in backend for every host.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackStartTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Shared check for playable inputs. It waits for content, then requires that the first URL
     * played was under /ads/pre, that no error text is shown and that the player reports playing.
     */
    private void assertPlaysAdvertThenContent(String media) {
        MainActivity activity = run.launch(media);
        assertTrue(run.runUntil(run::playedContent, 200));
        assertTrue(run.played.get(0).contains("/ads/pre"));
        assertEquals("", activity.messageView.getText().toString());
        assertTrue(run.runUntil(() -> activity.player.isPlayerPlaying(), 100));
    }

    @Test
    public void preplayUrlPlays() {
        assertPlaysAdvertThenContent("/preplay/clear.json");
    }

    @Test
    public void unknownCpidEndsInThePreplayFailure() {
        MainActivity activity = run.launch("cpid:99");
        assertTrue(run.runUntil(() -> activity.messageView.length() > 0, 100));
        assertEquals(activity.getString(R.string.preplay_error), activity.messageView.getText().toString());
    }

    @Test
    public void embeddedPreplayJsonPlays() {
        assertPlaysAdvertThenContent("json:preplay/clear.json");
    }

    /** Waits until the content plays under the VOD GUI, and returns that GUI. */
    private MiniVodPlayerView vodGui(MainActivity activity) {
        // The condition checks getFragment() for null before reading its gui, so the cast below
        // runs only once a playing MiniVodPlayerView is in place.
        assertTrue(run.runUntil(() -> activity.player.getFragment() != null && activity.player.getFragment().gui instanceof MiniVodPlayerView
                && activity.player.isPlayerPlaying(), 100));
        return (MiniVodPlayerView) activity.player.getFragment().gui;
    }

    @Test
    public void afterThePreRollTheContentOffersItsQualitiesAndSharesTheLinkTheIntentNames() {
        // The share link points at the backend, so its full URL can be compared with the clipboard
        // text at the end.
        Intent intent = run.intent("/preplay/clear.json").putExtra(MainBaseActivity.EXTRA_SHARE_URL, run.backend.url("/share/clear-1"));
        MainActivity activity = run.launch(intent);
        assertTrue(run.runUntil(run::playedContent, 200));
        MiniVodPlayerView gui = vodGui(activity);

        // the qualities reached the advert's GUI first; the content's GUI offers them
        assertEquals(2, gui.getAvailableQualities().size());
        // The quality label shows the selected quality's name. Clicking it must open the quality
        // layout, which closeButton dismisses before the share step.
        assertEquals(gui.getSelectedQuality().getName(), gui.qualityText.getText().toString());
        gui.qualityText.performClick();
        assertEquals(View.VISIBLE, gui.qualityLayout.getVisibility());
        gui.closeButton.performClick();

        // share: the first row copies the media's link
        gui.shareButton.performClick();
        // A RecyclerView creates its rows only when it is laid out. The list is therefore measured
        // at exactly 1080 px wide and at most 1920 px high, then laid out, so that a first row
        // exists to click.
        gui.shareRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        gui.shareRecyclerView.layout(0, 0, 1080, gui.shareRecyclerView.getMeasuredHeight());
        gui.shareAdapter.lastClickTime = 0;
        gui.shareRecyclerView.getChildAt(0).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(run.backend.url("/share/clear-1"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theNextItemTheIntentNamesIsOfferedAtTheTailAndPlaysWhenTheCountdownEnds() {
        // The chain adds the next item's reference cpid:1:clear-1 and a preplay JSON made from
        // gui/vod.json with every ADSERVER replaced by gui/none. It also adds the title, category
        // and image the overlay is expected to show.
        Intent intent = run.put(run.intent("json:gui/vod.json"), MainBaseActivity.EXTRA_NEXT, "cpid:1:clear-1")
                .putExtra(MainBaseActivity.EXTRA_PREPLAY_JSON, run.backend.text("gui/vod.json").replace("ADSERVER", "gui/none"))
                .putExtra(MainBaseActivity.EXTRA_NEXT + MainBaseActivity.EXTRA_TITLE, "Episode 2")
                .putExtra(MainBaseActivity.EXTRA_NEXT + MainBaseActivity.EXTRA_CATEGORY, "Season 1")
                .putExtra(MainBaseActivity.EXTRA_NEXT + MainBaseActivity.EXTRA_IMAGE, run.backend.url("/ads/banner.png"));
        MainActivity activity = run.launch(intent);
        // The seek to 41000 moves playback to where the test expects the tail overlay. first keeps
        // the current fragment so that its replacement can be detected below.
        vodGui(activity).guiListener.seekTo(41000);
        PlayerGuiFragment first = activity.player.getFragment();

        // the tail marker's overlay shows the next item and counts down
        TextView[] shown = new TextView[3];
        // An array is used because a lambda cannot assign a local variable; the wait stores the
        // title view as soon as findViewById finds it.
        assertTrue(run.runUntil(() -> (shown[0] = activity.findViewById(pl.prinodex.fmcmodule.ViewIds.next_material_title)) != null, 50));
        shown[1] = activity.findViewById(pl.prinodex.fmcmodule.ViewIds.next_material_category);
        shown[2] = activity.findViewById(pl.prinodex.fmcmodule.ViewIds.next_material_counter);
        assertEquals("Episode 2", shown[0].getText().toString());
        assertEquals("Season 1", shown[1].getText().toString());
        // The counter must read as digits followed by " s", for example "5 s".
        assertTrue(run.runUntil(() -> shown[2].getText().toString().matches("\\d+ s"), 50));

        // at its end the next item's preplay loads and its media plays in a new GUI fragment
        int before = run.played.size();
        // Only URLs played after the index taken above count, so the earlier VOD content cannot
        // satisfy the media check.
        assertTrue(run.runUntil(() -> activity.player.getFragment() != first, 50));
        assertTrue(run.runUntil(() -> !run.backend.requests("/rpc/navigation/").isEmpty(), 100));
        assertTrue(run.runUntil(() -> run.played.subList(before, run.played.size()).stream().anyMatch(u -> u.contains("/media/"))
                && activity.player.getFragment().isAdded() && activity.player.isPlayerPlaying(), 100));
    }

    @Test
    public void aBrokenPreplayShowsThePreplayFailureAndTheAppRuns() {
        String json = run.backend.text("preplay/clear.json");
        // Cutting the JSON at half its length, for example a 2000-character file down to its first
        // 1000 characters, leaves it incomplete. That must produce the preplay error text while
        // the activity keeps running.
        MainActivity activity = run.launch(run.intent("json:preplay/clear.json")
                .putExtra(MainBaseActivity.EXTRA_PREPLAY_JSON, json.substring(0, json.length() / 2)));
        assertTrue(run.runUntil(() -> activity.messageView.length() > 0, 100));
        assertEquals(activity.getString(R.string.preplay_error), activity.messageView.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cpidPlaysAndReportsStats() {
        assertPlaysAdvertThenContent("cpid:1:clear-1");
        // The navigation RPC is already recorded once content has played. The stats hits may
        // arrive later, so only they are waited for.
        assertFalse(run.backend.requests("/rpc/navigation/").isEmpty());
        assertTrue(run.runUntil(() -> !run.backend.requests("/hit/").isEmpty(), 100));
    }

    /** Opens the GUI's settings and picks the entry whose label ends with the given text. */
    private static void pickSetting(MainActivity activity, String label) {
        activity.findViewById(ViewIds.video_BottomHud_Settings).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // Items are compared through String.valueOf, so items that are not strings match by their
        // toString. Only the first match is clicked.
        for (int i = 0; i < items.getCount(); i++) {
            if (String.valueOf(items.getItemAtPosition(i)).endsWith(label)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no setting " + label);
    }

    /**
     * Runs with the landscape resource qualifier.
     */
    @Test
    @Config(qualifiers = "land")
    public void subtitleLanguageAndSizePickedInTheGuiSettingsReachTheSubtitles() {
        MainActivity activity = run.launch("json:preplay/clear.json");
        assertTrue(run.runUntil(run::playedContent, 200));
        assertTrue(run.runUntil(() -> activity.player.isPlayerPlaying(), 100));
        // Picking the entry ending in ": en" must make the module fetch /subs/en.stl from the
        // backend. The size entry picked next sets the subtitle text size.
        pickSetting(activity, ": en");
        assertTrue(run.runUntil(() -> !run.backend.requests("/subs/en.stl").isEmpty(), 100));
        pickSetting(activity, ": Bardzo duże");
        ViewGroup modules = activity.findViewById(ViewIds.gui_modules);
        TextView subtitles = null;
        // The subtitle view is the child whose class is exactly TextView, so subclasses such as
        // buttons are skipped. If several children match, the last one wins.
        for (int i = 0; i < modules.getChildCount(); i++) {
            if (modules.getChildAt(i).getClass() == TextView.class) subtitles = (TextView) modules.getChildAt(i);
        }
        // The expected size is 35 sp converted with scaledDensity, for example 70 px at a
        // scaledDensity of 2.
        assertEquals(35 * activity.getResources().getDisplayMetrics().scaledDensity, subtitles.getTextSize(), 0.01);
    }

    @Test
    public void protectedItemEndsInTheLicenceError() {
        MainActivity activity = run.launch("cpid:2");
        // The cpid:2 item must end in a message naming PSEUDO_DRM_ERROR, and playedContent must
        // stay false.
        assertTrue(run.runUntil(() -> activity.messageView.getText().toString().contains("PSEUDO_DRM_ERROR"), 100));
        assertFalse(run.playedContent());
    }

    @Test
    public void unknownMediaEndsInThePreplayFailure() {
        // A preplay path the backend does not serve must end in the same preplay error text as an
        // unknown cpid.
        MainActivity activity = run.launch("/preplay/missing.json");
        assertTrue(run.runUntil(() -> activity.messageView.length() > 0, 100));
        assertEquals(activity.getString(R.string.preplay_error), activity.messageView.getText().toString());
    }
}
