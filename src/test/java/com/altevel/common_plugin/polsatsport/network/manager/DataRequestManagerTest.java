/*
 * Runs DataRequestManager.loadPrePlayData against a local Backend and checks the listener's call
 * order and the Response it ends with. The three cases are a good answer, a failing answer and a
 * port with nothing listening.
 */
package com.altevel.common_plugin.polsatsport.network.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altevel.common_plugin.polsatsport.network.dataloader.DataLoader;
import com.altevel.common_plugin.polsatsport.network.dataloader.DataLoaderListener;
import com.altevel.common_plugin.polsatsport.network.dataloader.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexidataadapter.media.parsers.PlaybackItemParser;
import standin.Backend;

/**
 * Preplay data by URL: DataRequestManager → DataLoader → ServiceConnection → the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRequestManagerTest {
    private Backend backend;
    /**
     * JUnit builds a new test object per test, so calls and response start empty each time;
     * response stays null until onFailure or onSuccess runs.
     */
    private final List<String> calls = new ArrayList<>();
    private Response response;

    private final DataLoaderListener listener = new DataLoaderListener() {
        @Override
        public void onStart(DataLoader loader) {
            calls.add("start");
        }

        @Override
        public void onFailure(DataLoader loader, Response r) {
            calls.add("failure");
            response = r;
        }

        @Override
        public void onSuccess(DataLoader loader, Response r) {
            calls.add("success");
            response = r;
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void load(String url) throws InterruptedException {
        DataRequestManager.getInstance().loadPrePlayData(url, listener);
        // Polls for at most 200 × 50 ms = 10 s and idles the main looper each round, so callbacks
        // posted to it run on the test thread.
        for (int i = 0; i < 200 && response == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsPreplayByUrl() throws Exception {
        load(backend.url("/preplay/clear.json"));

        // onStart must come first, followed by exactly one end call.
        assertEquals(List.of("start", "success"), calls);
        MediaDescriptor d = PlaybackItemParser.parse(response.getText());
        assertEquals(backend.url("/ads"), d.advertConfig.defaultAdvert);
        assertNotNull(backend.requests("/preplay/clear.json").get(0).header("User-Agent"));
        assertNotNull(backend.requests("/preplay/clear.json").get(0).header("Authorization"));
    }

    @Test
    public void failingUrlReachesOnFailure() throws Exception {
        // Only the next "/preplay/" request fails, and its body text "failure" must reach
        // onFailure unchanged.
        backend.failNext("/preplay/", 1);
        load(backend.url("/preplay/clear.json"));

        assertEquals(List.of("start", "failure"), calls);
        assertFalse(response.isSuccess());
        assertEquals("failure", response.getText());
    }

    @Test
    public void unreachableHostReachesOnFailure() throws Exception {
        // The URL is taken while the backend runs, so it names a real port with nothing listening
        // once the backend stops; with no body, getText is null.
        String url = backend.url("/preplay/clear.json");
        backend.stop();
        load(url);

        assertEquals(List.of("start", "failure"), calls);
        assertNull(response.getText());
    }
}
