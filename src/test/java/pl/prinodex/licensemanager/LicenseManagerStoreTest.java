package pl.prinodex.licensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.prinodex.flexidata.sources.SimpleSourceInfo;
import pl.prinodex.flexiplayercore.player.players.SourceDrmCallbacks;
import pl.prinodex.gmapi.utils.ParamsMap;
import pl.prinodex.pseudodrmcallback.GmapiParamsBuilder;
import pl.prinodex.pseudodrmcallback.JsonLicenseParser;
import pl.prinodex.pseudodrmcallback.LicenseResponse;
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

    private String licence(long validFrom, long validTo) {
        return "{\"id\":\"lic-1\",\"valid_from_timestamp\":" + validFrom + ",\"valid_to_timestamp\":" + validTo
                + ",\"url\":\"" + backend.url("/vod/clear/video.mp4") + "\"}";
    }

    private long rows() {
        return DatabaseUtils.queryNumEntries(manager.localStore.database, "license");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void validLicenceIsSavedAndServedWithoutTheServer() throws Exception {
        long now = now();
        manager.parseLicense(licence(now - 60, now + 3600), request, params, new JsonLicenseParser());
        assertEquals(1, rows());

        LicenseResponse served = (LicenseResponse) manager.fetchLicense(request, params, "ua", new JsonLicenseParser(), false);
        assertEquals(backend.url("/vod/clear/video.mp4"), served.getUrl());
        assertTrue(served.isValid());
        assertTrue(backend.requests("/rpc/").isEmpty());
    }

    @Test
    public void expiredLicenceIsDeletedAndAskedForAgain() throws Exception {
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
        assertEquals("Licence refused for source src-720", license.getErrorText());
    }

    @Test
    public void remoteFetchDropsTheCachedLicence() throws Exception {
        long now = now();
        manager.parseLicense(licence(now - 60, now + 3600), request, params, new JsonLicenseParser());
        assertEquals(1, rows());

        BaseLicense license = manager.fetchLicense(request, params, "ua", new JsonLicenseParser(), true);
        assertEquals(0, rows());
        assertEquals(1, backend.requests("/rpc/drm/").size());
        assertFalse(license.isValid());
    }
}
