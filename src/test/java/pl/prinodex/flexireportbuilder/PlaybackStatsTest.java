/*
 * Drives the audience and Prism reporters that ReportBuilder creates from a preplay document.
 * Player stats events are posted through one StatsReporter, and the test checks the hits each
 * reporter sends to the local Backend. Each test starts a fresh Backend and points the Prism hit
 * host at its /hit path before any reporter is built. The reporter's listeners are removed before
 * the Backend stops. Hits arrive asynchronously, so they are gathered by path prefix with a
 * polling helper, and each becomes a Uri so its query parameters can be compared one by one.
 */
package pl.prinodex.flexireportbuilder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.CookieManager;

import com.altevel.common_plugin.CommonApplication;
import com.altevel.common_plugin.PluginConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexidataadapter.media.parsers.PlaybackItemParser;
import pl.prinodex.flexiplayer.StatsReporter;
import pl.prinodex.flexistats.AbstractStatsReporter;
import pl.prinodex.flexistats.dto.ContentKind;
import pl.prinodex.flexistats.events.BasicStatsEvent;
import pl.prinodex.flexistats.events.CompletionStatsEvent;
import pl.prinodex.flexistats.events.DimensionStatsEvent;
import pl.prinodex.flexistats.events.ExtendedStatsEvent;
import pl.prinodex.flexistats.events.LongStatsEvent;
import pl.prinodex.flexistats.events.MetricStatsEvent;
import pl.prinodex.flexistats.events.MidRollBlockStatsEvent;
import pl.prinodex.flexistats.events.RatedStatsEvent;
import pl.prinodex.flexistats.events.TimedStatsEvent;
import pl.prinodex.flexistats.events.ViewStatsEvent;
import pl.prinodex.gemiusprismclient.PrismSettings;
import standin.Backend;

/** The reporters that setupReporting builds turn the player's stats events into hits. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackStatsTest {
    /**
     * Started anew for every test in setUp and stopped in tearDown; it records every request it
     * receives so the tests can read them back by path.
     */
    private Backend backend;
    private final StatsReporter reporter = new StatsReporter();
    private final CommonApplication app = CommonApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Must be set before any reporter is built, so the Prism hits land under /hit on the
        // Backend, where hits("/hit/prism", ...) looks for them.
        PluginConfig.settings.setProperty(PluginConfig.PRISM_HIT_HOST, backend.url("/hit"));
    }

    @After
    public void tearDown() {
        // Both reporters are detached first, and the Backend is stopped after them.
        reporter.unregisterListeners();
        backend.stop();
    }

    /** The reporters as PreplayPlayer.setupReporting builds them from the preplay data. */
    private void startReporting() throws Exception {
        MediaDescriptor preplay = PlaybackItemParser.parse(backend.text("stats/preplay_stats.json"));
        Set<AbstractStatsReporter> reporters = new HashSet<>();
        reporters.add(ReportBuilder.createAudienceReport(preplay, app, PluginConfig.AppInfo.getAppId(), "Android"));
        reporters.add(ReportBuilder.createPrismReport(preplay, app, "1.0/1", PluginConfig.AppInfo.getAppName(), "Android"));
        // A HashSet holds fewer than two entries if the two reporters are equal by equals, so this
        // also checks that two distinct reporters were built.
        assertEquals(2, reporters.size());
        reporters.forEach(r -> assertNotNull(r));
        reporter.setListeners(reporters);
        // The dimension event goes first. The main looper is then idled because Robolectric runs
        // tasks queued on the main thread only when the looper is idled, so whatever the reporters
        // queued has run before the test goes on.
        reporter.postEvent(new DimensionStatsEvent(1280, 720));
        shadowOf(getMainLooper()).idle();
    }

    private List<Uri> hits(String prefix, int count) throws InterruptedException {
        // Polls up to 100 times with 100 ms sleeps, about 10 s at most, until at least count
        // requests have arrived under the prefix. On timeout it returns what has arrived, and the
        // caller's index-based assertions then fail.
        for (int i = 0; i < 100 && backend.requests(prefix).size() < count; i++) Thread.sleep(100);
        List<Uri> out = new ArrayList<>();
        // The fixed host h only makes the text a parseable absolute URI; the path and query come
        // from the recorded request, so getQueryParameter can read them.
        for (Backend.Request r : backend.requests(prefix)) out.add(Uri.parse("http://h" + r.path + "?" + r.query));
        return out;
    }

    @Test
    public void playbackEventsReachTheStreamAndPrismCollectorsWithThePreplayValues() throws Exception {
        startReporting();
        // The expected stream and Prism lists below depend on this posting order; reordering the
        // events shifts every index used in the assertions.
        reporter.postEvent(new ViewStatsEvent(1280, 720, 600000, "720p", ContentKind.VIDEO));
        reporter.postEvent(new CompletionStatsEvent(30000, 30, 570000, "720p", ContentKind.VIDEO));
        reporter.postEvent(new BasicStatsEvent(30000, 30, 570000, "720p", ContentKind.VIDEO));
        reporter.postEvent(new TimedStatsEvent(120000, 720, 600000, "720p", ContentKind.VIDEO));
        reporter.postEvent(new ExtendedStatsEvent(150000, 720, 600000, "720p", ContentKind.ADVERT, 30, 180, 150, ""));
        reporter.postEvent(new MetricStatsEvent(150000, 720, 600000, "720p", ContentKind.ADVERT, 15, 165, 150, ""));
        reporter.postEvent(new RatedStatsEvent(150000, 720, 600000, "720p", ContentKind.ADVERT, 15, 150, 165, ""));
        reporter.postEvent(new MidRollBlockStatsEvent(150000, 720, 600000, "720p", ContentKind.ADVERT, 30, 180, 150, ""));
        reporter.reportProgress(300000, 300000, "720p");
        reporter.reportProgress(545000, 545000, "720p");
        reporter.reportProgress(560000, 560000, "720p");
        reporter.postEvent(new LongStatsEvent(600000, 720, 600000, "720p", ContentKind.VIDEO));

        // Waits for eleven stream hits. A missing event parameter reads as null and is kept in the
        // string, as in newProgram:null.
        List<Uri> stream = hits("/hit/gemius/stream", 11);
        List<String> calls = new ArrayList<>();
        for (Uri u : stream) calls.add(u.getQueryParameter("call") + ":" + u.getQueryParameter("event"));
        assertEquals(Arrays.asList("newProgram:null", "programEvent:PLAY", "programEvent:PAUSE", "programEvent:PLAY",
                "programEvent:SEEK", "programEvent:BREAK", "newAd:null", "adEvent:PLAY", "adEvent:COMPLETE",
                "programEvent:PLAY", "programEvent:COMPLETE"), calls);
        Uri program = stream.get(0);
        assertEquals("stream-acc", program.getQueryParameter("account"));
        assertEquals(PluginConfig.AppInfo.getAppId(), program.getQueryParameter("player"));
        assertEquals("1_stats-1", program.getQueryParameter("program"));
        assertEquals("Stats episode", program.getQueryParameter("name"));
        // Durations are sent in seconds: the 600000 ms of the events gives dur 600, and the seek
        // event at 120000 ms gives offset 120 on the hit at index 4.
        assertEquals("600", program.getQueryParameter("dur"));
        assertEquals("1", program.getQueryParameter("tt"));
        assertEquals("120", stream.get(4).getQueryParameter("offset"));
        // The ad identifier opened by newAd at index 6 must match the one on the adEvent COMPLETE
        // at index 8.
        assertEquals(stream.get(6).getQueryParameter("ad"), stream.get(8).getQueryParameter("ad"));

        // Ten Prism hits are expected; their path parameter names each playback step in the order
        // the events were posted.
        List<Uri> prism = hits("/hit/prism", 10);
        List<String> paths = new ArrayList<>();
        for (Uri u : prism) paths.add(u.getQueryParameter("path"));
        assertEquals(Arrays.asList("Odtwarzanie/Nowy_Materiał", "Odtwarzanie/Start_Materiału_Głównego",
                "Odtwarzanie/Pauza", "Odtwarzanie/Start", "Odtwarzanie/Przewijanie", "Odtwarzanie/MidRoll_StartBloku",
                "Odtwarzanie/MidRoll", "Odtwarzanie/MidRoll_KoniecBloku", "Odtwarzanie/90_Procent",
                "Odtwarzanie/Koniec_Materiału"), paths);
        Uri first = prism.get(0);
        assertEquals("prism-acc", first.getQueryParameter("id"));
        assertEquals("site-li", first.getQueryParameter("site"));
        assertEquals("content-stats-1", first.getQueryParameter("cid"));
        assertEquals("show/episodes", first.getQueryParameter("genre"));
        assertEquals("Stats_episode", first.getQueryParameter("title"));
        assertEquals("prism-acc,prism-tag", first.getQueryParameter("tags"));
        assertEquals("10-15", first.getQueryParameter("dur"));
        assertEquals(PluginConfig.AppInfo.getAppName(), first.getQueryParameter("cc"));
        assertEquals("1.0/1", first.getQueryParameter("adtag"));
        // A hit after the first carries the previous hit's path in prev; ev holds the quality
        // label that every event was posted with.
        assertEquals("720p", prism.get(1).getQueryParameter("ev"));
        assertEquals("Odtwarzanie/Nowy_Materiał", prism.get(1).getQueryParameter("prev"));
        assertEquals("150", prism.get(6).getQueryParameter("v1"));
        assertEquals("165", prism.get(6).getQueryParameter("v2"));
        assertEquals("-666", prism.get(7).getQueryParameter("v2"));
    }

    @Test
    public void aSessionStartGivesPastEventTimesAndACookieWithACommaReachesPrism() throws Exception {
        // The cookie is stored for the Prism URL before any reporter exists. At the end the test
        // reads the Cookie header of the first Prism request and expects the comma intact.
        CookieManager.getInstance().setCookie(backend.url("/hit/prism"), "pref=a,b");
        MediaDescriptor preplay = PlaybackItemParser.parse(
                backend.text("stats/preplay_stats.json").replace("\"cpid\": 1", "\"cpid\": 0"));
        reporter.setListeners(new HashSet<>(Arrays.asList(
                ReportBuilder.createAudienceReport(preplay, app, PluginConfig.AppInfo.getAppId(), "Android"),
                ReportBuilder.createPrismReport(preplay, app, "1.0/1", PluginConfig.AppInfo.getAppName(), "Android"))));
        reporter.postEvent(new DimensionStatsEvent(1280, 720));
        shadowOf(getMainLooper()).idle();
        // Taken in seconds just before the seek is posted, and the allowed window is 10 s wide.
        // With now = 1,000,000 the offset must lie between 999,395 and 999,405.
        long now = System.currentTimeMillis() / 1000;
        reporter.postEvent(new TimedStatsEvent(120000, 720, 600000, "720p", ContentKind.VIDEO));

        List<Uri> stream = hits("/hit/gemius/stream", 2);
        assertEquals("programEvent:SEEK", stream.get(1).getQueryParameter("call") + ":" + stream.get(1).getQueryParameter("event"));
        long offset = Long.parseLong(stream.get(1).getQueryParameter("offset"));
        assertTrue(offset >= now - 600 - 5 && offset <= now - 600 + 5);
        // Only waits for the first Prism hit; the Cookie header is then read from the raw recorded
        // request, not from the returned Uris.
        hits("/hit/prism", 1);
        assertEquals("pref=a,b", backend.requests("/hit/prism").get(0).header("Cookie"));
    }

    @Test
    public void prismDisabledSendsNoHitWhileTheStreamStillReports() throws Exception {
        // Turned off before the reporters are built, so the Prism reporter is created with the
        // setting already disabled.
        new PrismSettings(app).setEnabled(false);
        startReporting();
        reporter.postEvent(new ViewStatsEvent(1280, 720, 600000, "720p", ContentKind.VIDEO));
        reporter.reportProgress(590000, 590000, "720p");

        // Two stream hits show the events were processed. The 300 ms sleep then leaves time for
        // any late Prism request before checking that none arrived.
        assertEquals(2, hits("/hit/gemius/stream", 2).size());
        Thread.sleep(300);
        assertTrue(backend.requests("/hit/prism").isEmpty());
    }
}
