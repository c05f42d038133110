/*
 * Calls PrePlayRequest.getPrePlayData against the local Backend's JSON-RPC endpoints and checks
 * the parsed reply and the GmException raised for each kind of failure. Every test gets a fresh
 * Backend and a request bound to the Robolectric application and the Backend's navigation URL.
 * Error cases either repoint the request at a canned reply or make the Backend fail the next
 * request.
 */
package pl.prinodex.gmapi.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexidataadapter.media.parsers.PlaybackItemParser;
import pl.prinodex.flexistats.events.PrimaryErrorStatsEvent;
import pl.prinodex.gmapi.errors.ApiError;
import pl.prinodex.gmapi.errors.GmException;
import standin.Backend;

/**
 * prePlayData over JSON-RPC from the stand-in backend's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class PrePlayRequestTest {
    private Backend backend;
    private PrePlayRequest request;

    /**
     * Receives PrimaryErrorStatsEvent through EventBus; the events list lets a test count how many
     * error events the request posted while it ran.
     */
    public static class ErrorListener {
        final List<PrimaryErrorStatsEvent> events = new ArrayList<>();

        @Subscribe
        public void onError(PrimaryErrorStatsEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        request = new PrePlayRequest();
        request.setContext(RuntimeEnvironment.getApplication());
        // Set before any call; a test that needs a different reply repoints it, as internalError
        // does.
        request.setServerUrl(backend.url("/rpc/navigation/"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void preplayDataByCpid() throws Exception {
        String json = request.getPrePlayData("clear-1", 1);

        MediaDescriptor d = PlaybackItemParser.parse(json);
        // The media set keeps the requested identifier as its source URL, and its first source
        // points at the Backend's media file.
        assertEquals("clear-1", d.mediaSet.sourceUrl);
        assertEquals(backend.url("/media/clear_720.mp4"), d.mediaSet.data.sources.get(0).url);
        String sent = backend.requests("/rpc/navigation/").get(0).body;
        // The raw request body is passed as the assertion message, so a failure shows what was
        // sent.
        assertTrue(sent, sent.contains("\"method\":\"prePlayData\"") && sent.contains("\"deviceId\""));
    }

    /** The GmException that a JSON-RPC internal error with the given data member ends in. */
    private GmException internalError(String data) {
        // The data argument is spliced in just before the error object's closing brace. An empty
        // string gives an error with no data member, and a fragment starting with ,"data": adds
        // one.
        backend.put("/errors/rpc.json", ("{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32603,\"message\":\"Internal error\"" + data
                + "},\"id\":null}").getBytes(StandardCharsets.UTF_8));
        request.setServerUrl(backend.url("/errors/rpc.json"));
        try {
            request.getPrePlayData("clear-1", 1);
        } catch (GmException e) {
            return e;
        }
        // Reached only when the call returns normally, which fails the test.
        throw new AssertionError("no error");
    }

    @Test
    public void serverErrorsWithAndWithoutDetailsAreReportedWithThem() {
        GmException plain = internalError("");
        assertEquals(ApiError.PRE_PLAY_DATA_GM_EXCEPTION, plain.getErrorCode());
        assertEquals(-32603, plain.getGmCode());

        GmException detailed = internalError(",\"data\":{\"type\":\"BUSY\",\"userMessage\":\"Try later\",\"messageId\":\"E1\"}");
        // The data member's userMessage, type and messageId end up as the exception's userMessage,
        // category and extraData.
        assertEquals("Try later", detailed.userMessage);
        assertEquals("BUSY", detailed.getCategory());
        assertEquals("E1", detailed.extraData);
    }

    @Test
    public void unknownCpidIsReportedAsGmException() {
        ErrorListener listener = new ErrorListener();
        // Added to registeredObjects, not to the bus itself; the checks after the call show that
        // exactly one error event reached it during the run.
        request.registeredObjects.add(listener);
        try {
            request.getPrePlayData("nothing-here", 999);
            fail();
        } catch (GmException e) {
            assertEquals(ApiError.PRE_PLAY_DATA_GM_EXCEPTION, e.getErrorCode());
            assertEquals(13404, e.getGmCode());
            assertEquals("Media not found", e.userMessage);
            assertEquals("02.01.01.13404", e.log);
        }
        assertEquals(1, listener.events.size());
        assertNotNull(listener.events.get(0));
        // the listener is registered only while the request runs
        assertFalse(request.eventBus.isRegistered(listener));
    }

    @Test
    public void serverErrorWithoutReplyGivesEmptyResponseError() {
        // Makes the Backend fail the next request on the navigation path, so the call ends with
        // PRE_PLAY_DATA_JSONRPC2_ERROR, not the PRE_PLAY_DATA_GM_EXCEPTION that a parsed error
        // reply gives.
        backend.failNext("/rpc/navigation/", 1);
        try {
            request.getPrePlayData("clear-1", 1);
            fail();
        } catch (GmException e) {
            assertEquals(ApiError.PRE_PLAY_DATA_JSONRPC2_ERROR, e.getErrorCode());
        }
    }
}
