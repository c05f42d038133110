package pl.prinodex.love_island;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altevel.common_plugin.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J4 from the start: MainActivity plays the media item its launch intent names, pre-roll first and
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
    public void embeddedPreplayJsonPlays() {
        assertPlaysAdvertThenContent("json:preplay/clear.json");
    }

    @Test
    public void cpidPlaysAndReportsStats() {
        assertPlaysAdvertThenContent("cpid:1:clear-1");
        assertFalse(run.backend.requests("/rpc/navigation/").isEmpty());
        assertTrue(run.runUntil(() -> !run.backend.requests("/hit/").isEmpty(), 100));
    }

    /** Opens the GUI's settings and picks the entry whose label ends with the given text. */
    private static void pickSetting(MainActivity activity, String label) {
        activity.findViewById(ViewIds.video_BottomHud_Settings).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (String.valueOf(items.getItemAtPosition(i)).endsWith(label)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no setting " + label);
    }

    @Test
    @Config(qualifiers = "land")
    public void subtitleLanguageAndSizePickedInTheGuiSettingsReachTheSubtitles() {
        MainActivity activity = run.launch("json:preplay/clear.json");
        assertTrue(run.runUntil(run::playedContent, 200));
        assertTrue(run.runUntil(() -> activity.player.isPlayerPlaying(), 100));
        pickSetting(activity, ": en");
        assertTrue(run.runUntil(() -> !run.backend.requests("/subs/en.stl").isEmpty(), 100));
        pickSetting(activity, ": Bardzo duże");
        ViewGroup modules = activity.findViewById(ViewIds.gui_modules);
        TextView subtitles = null;
        for (int i = 0; i < modules.getChildCount(); i++) {
            if (modules.getChildAt(i).getClass() == TextView.class) subtitles = (TextView) modules.getChildAt(i);
        }
        assertEquals(35 * activity.getResources().getDisplayMetrics().scaledDensity, subtitles.getTextSize(), 0.01);
    }

    @Test
    public void protectedItemEndsInTheLicenceError() {
        MainActivity activity = run.launch("cpid:2");
        assertTrue(run.runUntil(() -> activity.messageView.getText().toString().contains("PSEUDO_DRM_ERROR"), 100));
        assertFalse(run.playedContent());
    }

    @Test
    public void unknownMediaEndsInThePreplayFailure() {
        MainActivity activity = run.launch("/preplay/missing.json");
        assertTrue(run.runUntil(() -> activity.messageView.length() > 0, 100));
        assertEquals(activity.getString(R.string.preplay_error), activity.messageView.getText().toString());
    }
}
