/*
 * Feeds the three licence formats through their parsers. JsonLicenseParser reads the flat and resp
 * forms of the pseudo licence, LicenseJsonParser the Widevine JSON-RPC form, and
 * LicenseResponseParser the Widevine resp form. Besides the fields each parser reads, the Widevine
 * tests check toBytes, the text copy kept from the last parse. That copy must leave out the
 * licence data yet still parse back with the same identifier and validity. Samples come from test
 * resources under backend/drm/, and a few short answers are written inline.
 */
package pl.prinodex.licensemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import pl.prinodex.pseudodrmcallback.JsonLicenseParser;
import pl.prinodex.pseudodrmcallback.LicenseResponse;
import pl.prinodex.wvdrmcallback.DrmLicense;
import pl.prinodex.wvdrmcallback.LicenseJsonParser;
import pl.prinodex.wvdrmcallback.LicenseResponseParser;

/** The licence parsers on the three formats the licence server answers in. */
@RunWith(RobolectricTestRunner.class)
public class LicenseParsersTest {

    /**
     * Reads a whole resource as UTF-8 in 4 KB chunks until read reports no more bytes; the
     * resource must exist on the test classpath under backend/drm/.
     */
    static String read(String name) throws Exception {
        try (InputStream in = LicenseParsersTest.class.getClassLoader().getResourceAsStream("backend/drm/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pseudoLicenceFlatAndRespFormsGiveTheStreamUrl() throws Exception {
        LicenseResponse flat = (LicenseResponse) new JsonLicenseParser().parse2(read("pseudo_license_flat.json"));
        assertEquals("http://127.0.0.1:8080/vod/clear/video.mp4", flat.getUrl());
        assertEquals("lic-1", flat.getLicenseId());
        assertEquals(4102444799L, flat.getValidToTimestamp());
        assertTrue(flat.isValid());
        assertEquals("SVOD", flat.getReportingInfo().rating.code);

        // The resp form gives the same URL and identifier as the flat one, and also fills status
        // from the wrapped object.
        LicenseResponse resp = (LicenseResponse) new JsonLicenseParser().parse2(read("pseudo_license_resp.json"));
        assertEquals("http://127.0.0.1:8080/vod/clear/video.mp4", resp.getUrl());
        assertEquals("lic-1", resp.getLicenseId());
        assertEquals(1893456000L, resp.getValidToTimestamp());
        assertEquals("ok", resp.status);
        assertTrue(resp.isValid());

        // the validity check holds: an expired licence and a refusal are both invalid
        LicenseResponse expired = (LicenseResponse) new JsonLicenseParser().parse2(
                "{\"validTo\":\"2020-01-01T00:00:00Z\",\"url\":\"http://127.0.0.1/x.mp4\"}");
        // The validTo in 2020 lies in the past, so isValid is false even though a URL is present.
        assertFalse(expired.isValid());
        LicenseResponse refused = (LicenseResponse) new JsonLicenseParser().parse2(
                "{\"resp\":{\"status\":\"error\",\"errcode\":5,\"err_text\":\"No access\"}}");
        // A resp object with status error and no URL is invalid, and its err_text becomes the
        // error text.
        assertFalse(refused.isValid());
        assertEquals("No access", refused.getErrorText());
    }

    @Test
    public void widevineRpcLicenceKeepsNoLicenceBytesInItsStoredCopy() throws Exception {
        LicenseJsonParser parser = new LicenseJsonParser();
        DrmLicense license = (DrmLicense) parser.parse2(read("wv_license_rpc.json"));
        assertArrayEquals(new byte[]{8, 2, 18, 0}, license.getLicense());
        assertEquals("OK", license.status);
        assertEquals("lic-wv-1", license.getLicenseId());
        assertEquals("SVOD", license.getSellModel());
        assertTrue(license.isValid());

        // The stored copy is checked to leave out the licence text that appears in the answer.
        String stored = new String(parser.toBytes(), StandardCharsets.UTF_8);
        assertFalse(stored.contains("CAISAA=="));
        // Parsing the stored copy back gives no licence bytes but the same identifier and end
        // time, so only the licence data is lost.
        DrmLicense reread = (DrmLicense) new LicenseJsonParser().parse2(stored);
        assertNull(reread.getLicense());
        assertEquals("lic-wv-1", reread.getLicenseId());
        assertEquals(license.getValidToTimestamp(), reread.getValidToTimestamp());

        // the licence last in its object: the object keeps its closing brace
        LicenseJsonParser last = new LicenseJsonParser();
        last.parse2("{\"id\": \"lic-wv-2\", \"object\": {\"status\": \"OK\", \"license\": \"CAISAA==\"}, \"validTo\": \"2099-12-31T23:59:59Z\"}");
        stored = new String(last.toBytes(), StandardCharsets.UTF_8);
        // When the licence member is last in its object, the comma before it is removed and the
        // object's closing brace stays, so the stored text is still JSON that parses back to
        // lic-wv-2.
        assertEquals("{\"id\": \"lic-wv-2\", \"object\": {\"status\": \"OK\"}, \"validTo\": \"2099-12-31T23:59:59Z\"}", stored);
        assertEquals("lic-wv-2", ((DrmLicense) new LicenseJsonParser().parse2(stored)).getLicenseId());
    }

    @Test
    public void widevineRespLicenceReadsLicenceFields() throws Exception {
        LicenseResponseParser parser = new LicenseResponseParser();
        DrmLicense license = (DrmLicense) parser.parse2(read("wv_license_resp.json"));
        assertArrayEquals(new byte[]{8, 2, 18, 0}, license.getLicense());
        // This form also carries qualities, a server licence number, a buy URL and a licence
        // timestamp, besides the sell model and end time.
        assertEquals(Arrays.asList("720p", "480p"), license.qualities);
        assertEquals(7, license.serverLicenseId);
        assertEquals("SVOD", license.getSellModel());
        assertEquals("http://127.0.0.1:8080/buy", license.buyUrl);
        assertEquals(1700000000L, license.licenseTimestamp);
        assertEquals(1893456000L, license.getValidToTimestamp());
        assertTrue(license.isValid());

        String stored = new String(parser.toBytes(), StandardCharsets.UTF_8);
        assertFalse(stored.contains("CAISAA=="));
        // The end time survives the stored copy when a new parser reads it back.
        assertEquals(1893456000L, new LicenseResponseParser().parse2(stored).getValidToTimestamp());

        // the licence object last in its object: the object keeps its closing brace
        LicenseResponseParser last = new LicenseResponseParser();
        last.parse2("{\"resp\": {\"status\": \"ok\", \"license\": {\"sell_model\": \"SVOD\", \"object\": \"CAISAA==\"}}}");
        stored = new String(last.toBytes(), StandardCharsets.UTF_8);
        // Same rule for the resp form: with object last in license, its preceding comma goes and
        // both closing braces remain.
        assertEquals("{\"resp\": {\"status\": \"ok\", \"license\": {\"sell_model\": \"SVOD\"}}}", stored);
        assertEquals("SVOD", ((DrmLicense) new LicenseResponseParser().parse2(stored)).getSellModel());
    }
}
