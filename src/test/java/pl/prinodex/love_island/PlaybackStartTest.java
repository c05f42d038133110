package pl.prinodex.love_island;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
