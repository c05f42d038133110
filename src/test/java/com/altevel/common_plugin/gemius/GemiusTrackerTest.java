/*
 * Sends Gemius audience and netpanel events to a local Backend set as the hit host and checks the
 * requests it records. These cover the parameters, the headers, the retry after a failed answer,
 * full queues and the flush timer. setUp resets the tracker and SDK singletons, and tearDown waits
 * for the queues to drain before stopping the backend. Tests poll with hits() rather than waiting
 * on callbacks, so they depend on real time.
 */
package com.altevel.common_plugin.gemius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.provider.Settings;

import com.altevel.common_plugin.CommonApplication;
import com.altevel.common_plugin.PluginConfig;
import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.NetpanelEvent;
import com.gemius.sdk.audience.internal.AudienceDependencies;
import com.gemius.sdk.audience.internal.AudienceEventManager;
import com.gemius.sdk.audience.internal.EnqueuedEvent;
import com.gemius.sdk.audience.internal.NetpanelTracker;
import com.gemius.sdk.internal.communication.HTTPClient;
import com.gemius.sdk.internal.storage.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Backend;

/** Gemius audience events go through the SDK's queues to the hit collector. */
@RunWith(RobolectricTestRunner.class)
public class GemiusTrackerTest {
    private Backend backend;
    private final CommonApplication app = CommonApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        PluginConfig.settings.setProperty(PluginConfig.GEMIUS_HIT_HOST, backend.url("/hit/gapl"));
        // Both singletons are cleared so each test starts from new instances rather than ones
        // built in an earlier test.
        GemiusTracker.instance = null;
        AudienceDependencies.instance = null;
    }

    @After
    public void tearDown() throws InterruptedException {
        // The queue drops an event only once its response has arrived.
        for (int i = 0; i < 50 && AudienceDependencies.instance != null
                && !AudienceDependencies.instance.eventManager.pendingEvents.isEmpty(); i++) Thread.sleep(100);
        Thread.sleep(200);
        backend.stop();
    }

    private List<Backend.Request> hits(int count, int seconds) throws InterruptedException {
        // Polls every 100 ms, for at most seconds × 10 rounds, until count requests under "/hit/"
        // have arrived. It returns whatever came by then, so callers check the size themselves.
        for (int i = 0; i < seconds * 10 && backend.requests("/hit/").size() < count; i++) Thread.sleep(100);
        return backend.requests("/hit/");
    }

    @Test
    public void trackEventLeavesOutEmptyValuesAndReachesTheCollector() throws Exception {
        // The "" and null arguments are both absent from the hit below. The others arrive
        // lowercased with spaces turned into underscores, e.g. "Main Menu" as "main_menu".
        GemiusTracker.getInstance(app).trackEvent(app, "Main Menu", "", null, "Show Name", null, "Home");

        List<Backend.Request> hits = hits(1, 10);
        assertEquals(1, hits.size());
        assertEquals("/hit/gapl/audience", hits.get(0).path);
        // The query is put behind a dummy host only so that Uri.getQueryParameter can decode it.
        Uri hit = Uri.parse("http://h/?" + hits.get(0).query);
        assertEquals(PluginConfig.appInfo.getSiteId(), hit.getQueryParameter("id"));
        assertEquals("main_menu", hit.getQueryParameter("openings"));
        assertEquals("show_name", hit.getQueryParameter("cat"));
        assertEquals("home", hit.getQueryParameter("m"));
        assertNull(hit.getQueryParameter("menu"));
        assertNull(hit.getQueryParameter("interface"));
        assertNull(hit.getQueryParameter("type"));
        assertTrue(hits.get(0).header("User-Agent").contains(app.getString(pl.prinodex.love_island.R.string.app_name)));
    }

    @Test
    public void aFailingCollectorIsRetriedByTheQueue() throws Exception {
        // Only the first hit gets a failing answer, so the second request is the retry of the same
        // event with the same query.
        backend.failNext("/hit/", 1);
        GemiusTracker.getInstance(app).trackEvent(app, "Main Menu", null, null, null, null, null);

        List<Backend.Request> hits = hits(2, 30);
        assertEquals(2, hits.size());
        assertEquals(hits.get(0).query, hits.get(1).query);
        // The pause gives time for any third send; a count that stays at 2 shows that a successful
        // send is not repeated.
        Thread.sleep(300);
        assertEquals(2, backend.requests("/hit/").size());
    }

    @Test
    public void netpanelEventIsSentWithTheDeviceUid() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        GemiusTracker.getInstance(app);
        NetpanelEvent event = new NetpanelEvent(app);
        event.addExtraParameter("page", "home");
        event.sendEvent();

        List<Backend.Request> hits = hits(1, 10);
        assertEquals(1, hits.size());
        assertTrue(hits.get(0).query.contains("page=home"));
        assertTrue(hits.get(0).header("User-Agent").endsWith(" DeviceUID: a1b2c3"));
        assertFalse(hits.get(0).query.contains("nc=1"));
    }

    @Test
    public void aFullQueueKeepsTheUnsentEventsWhileItsHeadIsSent() throws Exception {
        final CountDownLatch answer = new CountDownLatch(1);
        final StringBuffer sent = new StringBuffer();
        // Records each query, then blocks the sending thread until answer is released, for at most
        // 10 s. This keeps the first event of each queue in flight while the loop fills the
        // queues.
        HTTPClient client = new HTTPClient() {
            @Override
            public void doRequest(HttpURLConnection conn, String userAgent, String mnis, String cookie, Map<String, String> headers) {
                sent.append(conn.getURL().getQuery()).append('&');
                try {
                    answer.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // answer now
                }
            }
        };
        GemiusTracker.getInstance(app);
        AudienceEventManager audience = AudienceDependencies.getOrCreate(app).getEventManager();
        audience.httpClient = client;
        // The netpanel tracker gets an in-memory storage that restores nothing and saves nothing,
        // so no events come from or go to an earlier run.
        NetpanelTracker netpanel = new NetpanelTracker(app, client, new Storage<List<EnqueuedEvent>>() {
            public List<EnqueuedEvent> read() { return null; }
            public void write(List<EnqueuedEvent> value) { }
        });
        // Event 0 of each queue is being sent while events 1 to 100 fill the queue of 100, which
        // drops event 0.
        for (int n = 0; n <= 100; n++) {
            AudienceEvent event = new AudienceEvent(app);
            event.addExtraParameter("n", "a" + n);
            audience.addEvent(event);
            NetpanelEvent panelEvent = new NetpanelEvent(app);
            panelEvent.addExtraParameter("n", "p" + n);
            netpanel.trackEvent(panelEvent);
            // For n == 0 only, waits up to 5 s until two "&n=" markers have been recorded, i.e.
            // both head events reached the client, so events 1 to 100 are added while both heads
            // are being sent.
            for (int i = 0; n == 0 && i < 50 && sent.toString().split("&n=").length < 3; i++) Thread.sleep(100);
        }
        answer.countDown();

        // 203 pieces mean 202 "&n=" markers, i.e. all 101 events of each queue; the wait is capped
        // at 10 s.
        for (int i = 0; i < 100 && sent.toString().split("&n=").length < 203; i++) Thread.sleep(100);
        // Splitting gives one piece more than there are matches, so 102 pieces mean all 101
        // audience events were sent and none was lost to the full queue.
        assertEquals(101, sent.toString().split("&n=a").length - 1);
        assertEquals(101, sent.toString().split("&n=p").length - 1);
    }

    @Test
    public void flushTimerWaitsWhileTheQueueIsInUse() throws Exception {
        AudienceEventManager manager = AudienceDependencies.getOrCreate(app).getEventManager();
        try {
            synchronized (manager) {
                // As while an event is added: a send started by the timer now could repeat this one.
                manager.setFlushInterval(1, app);
                Thread.sleep(1500);
                assertFalse(manager.sending);
            }
        } finally {
            // Clears the interval even when an assertion fails, so no timer keeps running into
            // later tests.
            manager.setFlushInterval(null, app);
        }
    }
}
