/*
 * Exercises LicenseManager's local licence store. Licences parsed from JSON built in the test are
 * saved as rows in the license table. fetchLicense then either serves them with no network
 * request, or deletes them and asks the licence server, which here always refuses. setUp clears
 * the singleton so every test gets its own manager, and builds one source and one parameter map
 * that all calls share. The row count and the Backend's recorded requests show which path each
 * fetch took.
 */
package pl.prinodex.licensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.DatabaseUtils;

import com.google.android.exoplayer2.C;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import pl.prinodex.dashplayer.DashDrmRequest;
import pl.prinodex.flexidata.sources.SimpleSourceInfo;
import pl.prinodex.flexiplayercore.player.players.SourceDrmCallbacks;
import pl.prinodex.gmapi.errors.GmException;
import pl.prinodex.gmapi.utils.ParamsMap;
import pl.prinodex.pseudodrmcallback.GmapiParamsBuilder;
import pl.prinodex.pseudodrmcallback.JsonLicenseParser;
import pl.prinodex.pseudodrmcallback.LicenseResponse;
import pl.prinodex.wvdrmcallback.LicenseRequestFactory;
import standin.Backend;

/**
 * The licence store's rules through LicenseManager. The valid licences come from the parser fed
 * with this test's own text; the licence server stand-in refuses every request.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerStoreTest {
    private Backend backend;
    private LicenseManager manager;
    private SourceDrmCallbacks request;
    private ParamsMap params;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Clearing the static instance makes getInstance build a new manager, so no test reaches
        // the store through a manager left by an earlier one.
        LicenseManager.instance = null;
        manager = LicenseManager.getInstance(RuntimeEnvironment.getApplication());
        SimpleSourceInfo source = new SimpleSourceInfo();
        source.setUrl("pseudo-key-720");
        source.setLabel("src-720");
        request = new SourceDrmCallbacks(source);
        // the parameters LicenseDrmCallback builds for a media item (check_only 0)
        params = new GmapiParamsBuilder().invoke("media-123", 1, null, null, 0, null,
                backend.url("/rpc/drm/"), "media-123", null, 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Timestamps are epoch seconds, matching now(); the url points at the Backend's clear video so
     * a served licence can be recognised by it.
     */
    private String licence(long validFrom, long validTo) {
        return "{\"id\":\"lic-1\",\"valid_from_timestamp\":" + validFrom + ",\"valid_to_timestamp\":" + validTo
                + ",\"url\":\"" + backend.url("/vod/clear/video.mp4") + "\"}";
    }

    private long rows() {
        // Counts rows through the manager's own database, so it sees exactly what parseLicense
        // stored and what fetchLicense removed.
        return DatabaseUtils.queryNumEntries(manager.localStore.database, "license");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void validLicenceIsSavedAndServedWithoutTheServer() throws Exception {
        long now = now();
        // Valid from a minute ago to an hour ahead, so it is current when fetched right after.
        manager.parseLicense(licence(now - 60, now + 3600), request, params, new JsonLicenseParser());
        assertEquals(1, rows());

        LicenseResponse served = (LicenseResponse) manager.fetchLicense(request, params, "ua", new JsonLicenseParser(), false);
        assertEquals(backend.url("/vod/clear/video.mp4"), served.getUrl());
        assertTrue(served.isValid());
        // No request under /rpc/ at all shows the licence came from the store alone.
        assertTrue(backend.requests("/rpc/").isEmpty());
    }

    @Test
    public void expiredLicenceIsDeletedAndAskedForAgain() throws Exception {
        // Expires two seconds from now. The loop below waits in 100 ms steps until the clock
        // reaches that second, so the stored licence has ended when it is fetched.
        long validTo = now() + 2;
        manager.parseLicense(licence(validTo - 60, validTo), request, params, new JsonLicenseParser());
        assertEquals(1, rows());
        while (now() < validTo) {
            Thread.sleep(100);
        }

        BaseLicense license = manager.fetchLicense(request, params, "ua", new JsonLicenseParser(), false);
        assertEquals(0, rows());
        assertEquals(1, backend.requests("/rpc/drm/").size());
        assertFalse(license.isValid());
        // The refusal text names the source by its label, src-720, set in setUp.
        assertEquals("Licence refused for source src-720", license.getErrorText());
    }

    @Test
    public void remoteFetchDropsTheCachedLicence() throws Exception {
        long now = now();
        manager.parseLicense(licence(now - 60, now + 3600), request, params, new JsonLicenseParser());
        assertEquals(1, rows());

        // The final true forces a remote fetch. The still-valid stored row is deleted, and the
        // server's refusal is what comes back.
        BaseLicense license = manager.fetchLicense(request, params, "ua", new JsonLicenseParser(), true);
        assertEquals(0, rows());
        assertEquals(1, backend.requests("/rpc/drm/").size());
        assertFalse(license.isValid());
    }

    @Test
    public void requestWithoutTheDownloadEntryCountsItAsZero() throws Exception {
        long now = now();
        manager.parseLicense(licence(now - 60, now + 3600), request, params, new JsonLicenseParser());
        // Without the download entry the stored licence is still served, just as with the 0 the
        // params were built with.
        params.getParams().remove("download");
        LicenseResponse served = (LicenseResponse) manager.fetchLicense(request, params, "ua", new JsonLicenseParser(), false);
        assertEquals(backend.url("/vod/clear/video.mp4"), served.getUrl());

        // a Widevine licence request goes to the licence server as an online one
        ParamsMap widevine = new LicenseRequestFactory().invoke("media-123", 1, null, null, 0, null,
                backend.url("/rpc/drm/"), "kid-720", "src-720", 0, "media-123", null);
        widevine.getParams().remove("download");
        try {
            manager.fetchLicenseString(new DashDrmRequest(C.WIDEVINE_UUID, new byte[]{1, 2, 3}, null), widevine);
            fail("the refusal was not thrown");
        } catch (GmException e) {
            assertEquals(GmException.AUTH_ERROR_CODE, e.getGmCode());
        }
        // The first /rpc/drm/ request is the Widevine one, because the pseudo licence above came
        // from the store without any request. Its params must say offline false.
        Map<?, ?> sent = (Map<?, ?>) ((JSONObject) JSONValue.parse(backend.requests("/rpc/drm/").get(0).body)).get("params");
        assertEquals(false, sent.get("offline"));
    }
}
