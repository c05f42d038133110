/*
 * Feeds a Widevine key request straight to WidevineDrmCallback.executeKeyRequest and expects the
 * licence server on the backend to refuse. The call must throw a GmException with the auth error
 * code and report one ERROR status, carrying that same exception, to the DrmCallback. It must also
 * send one getWidevineLicense JSON-RPC call whose params carry the ids from the preplay JSON and
 * the request bytes in URL-safe Base64.
 */
package pl.prinodex.wvdrmcallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.prinodex.flexidata.drmcallbacks.DrmCallback;
import pl.prinodex.flexidata.events.Result;
import pl.prinodex.flexidataadapter.media.parsers.PlaybackItemParser;
import pl.prinodex.gmapi.errors.ApiError;
import pl.prinodex.gmapi.errors.GmException;
import pl.prinodex.licensemanager.LicenseManager;
import standin.Backend;

/**
 * The Widevine key request as ExoPlayer hands it to the MediaDrmCallback (MediaDrm itself
 * does not exist under Robolectric), sent to the licence server stand-in, which refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class WidevineDrmCallbackTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        LicenseManager.instance = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void refusedKeyRequestEndsInTheDrmError() throws Exception {
        WidevineDrmCallback drm = new WidevineDrmCallback(RuntimeEnvironment.getApplication(), backend.url("/rpc/drm/"),
                null, null, null, 0, false, PlaybackItemParser.parse(backend.text("drm/preplay_widevine.json")),
                "plusfun_android/2", null);
        List<Result.Status> statuses = new ArrayList<>();
        List<Exception> causes = new ArrayList<>();
        // onKeyLoaded fails the test outright, while onDrmError only records what it gets, so the
        // assertions after the throw can check it.
        drm.setCallback(new DrmCallback() {
            @Override
            public void onKeyLoaded(String keyset, String data) {
                fail("a refused licence loaded keys");
            }

            @Override
            public void onDrmError(Result.Status status, Exception error) {
                statuses.add(status);
                causes.add(error);
            }
        });

        // The last two bytes give the 6-bit groups 62 and 63, which URL-safe Base64 writes as -
        // and _ where the standard alphabet uses + and /. The decode at the end therefore
        // exercises the characters where the two alphabets differ.
        byte[] keyRequest = {1, 2, 3, (byte) 0xfb, (byte) 0xff};
        try {
            // The KeyRequest's licence server URL is empty, and the call still reaches the backend
            // URL the callback was built with.
            drm.executeKeyRequest(C.WIDEVINE_UUID, new ExoMediaDrm.KeyRequest(keyRequest, ""));
            fail("the refusal was not thrown");
        } catch (GmException e) {
            assertEquals(GmException.AUTH_ERROR_CODE, e.getGmCode());
            assertEquals(ApiError.GET_WIDEVINE_LICENSE_GM_EXCEPTION, e.getErrorCode());
            assertEquals(1, statuses.size());
            assertEquals(Result.Status.ERROR, statuses.get(0));
            // assertSame requires the exception passed to onDrmError to be the very one thrown.
            assertSame(e, causes.get(0));
        }

        List<Backend.Request> calls = backend.requests("/rpc/drm/");
        assertEquals(1, calls.size());
        JSONObject call = (JSONObject) JSONValue.parse(calls.get(0).body);
        assertEquals("getWidevineLicense", call.get("method"));
        Map<?, ?> params = (Map<?, ?>) call.get("params");
        assertEquals("media-123", params.get("mediaId"));
        assertEquals("src-720", params.get("sourceId"));
        assertEquals("kid-720", params.get("keyId"));
        assertEquals(false, params.get("offline"));
        assertTrue(java.util.Arrays.equals(keyRequest, Base64.decode((String) params.get("object"), Base64.URL_SAFE)));
    }
}
