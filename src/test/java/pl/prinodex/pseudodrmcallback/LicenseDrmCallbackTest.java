/*
 * Builds a pseudo-DRM source from the backend's preplay JSON with a LicenseDrmCallback, hands it
 * to a PlayerManager and expects the licence server on the backend to refuse. The player must
 * report PSEUDO_DRM_ERROR, and the callback must keep the refusal text. Exactly one
 * getPseudoLicense call may reach /rpc/drm/, and nothing may be fetched from /vod/. setUp points
 * the DRM RPC setting at the backend and clears LicenseManager.instance before each test.
 */
package pl.prinodex.pseudodrmcallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.altevel.common_plugin.PluginConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.sources.SecureSource;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexidataadapter.media.MediaSourceFactory;
import pl.prinodex.flexidataadapter.media.parsers.PlaybackItemParser;
import pl.prinodex.flexiplayer.player.PlayerFactory;
import pl.prinodex.flexiplayercore.player.PlayerError;
import pl.prinodex.flexiplayercore.player.PlayerError.PlayerErrorType;
import pl.prinodex.flexiplayercore.player.PlayerManager;
import pl.prinodex.licensemanager.LicenseManager;
import standin.Backend;

/** A pseudo-DRM source resolved through the licence server stand-in, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseDrmCallbackTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // The setting must be in place before the callback is built, because the test reads it
        // back through PluginConfig.get for the constructor.
        PluginConfig.settings.setProperty(PluginConfig.DRM_RPC_URL, backend.url("/rpc/drm/"));
        LicenseManager.instance = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void refusedPseudoLicenceEndsInThePlayersLicenceError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaDescriptor descriptor = PlaybackItemParser.parse(backend.text("drm/preplay_pseudo.json"));
        // as PreplayPlayer.setupDrm builds it
        LicenseDrmCallback drm = new LicenseDrmCallback(app, PluginConfig.get(PluginConfig.DRM_RPC_URL),
                null, null, null, 0, descriptor, "plusfun_android/2", null, false);
        // The callback is registered for the PSEUDO source type, and the first stream buildSources
        // returns is required to be a SecureSource.
        MediaSourceFactory factory = new MediaSourceFactory(descriptor);
        factory.putCallback(drm, MediaSourceFactory.SourceType.PSEUDO);
        List<Stream> streams = factory.buildSources(0, null, null);
        assertTrue(streams.get(0) instanceof SecureSource);

        BlockingQueue<PlayerError> errors = new LinkedBlockingQueue<>();
        PlayerManager player = new PlayerManager(new PlayerFactory(), app, "mipla_a/125");
        // A blocking queue lets the test thread wait for an error that the listener delivers on
        // any thread.
        player.setExternalErrorListener((error, arg1, arg2, data) -> errors.add(error));
        player.setItems(streams, new Quality("720p"), null, Quality.SortOrder.BEST);

        // poll waits up to 20 seconds and returns null on timeout, which assertNotNull turns into
        // a failure.
        PlayerError error = errors.poll(20, TimeUnit.SECONDS);
        assertNotNull(error);
        assertEquals(PlayerErrorType.PSEUDO_DRM_ERROR, error.getErrorType());
        assertEquals("Licence refused for source src-720", drm.getError());

        // Exactly one call must have reached the RPC path, and its raw body must contain the
        // method name and the source and media ids.
        List<Backend.Request> calls = backend.requests("/rpc/drm/");
        assertEquals(1, calls.size());
        String body = calls.get(0).body;
        assertTrue(body, body.contains("\"getPseudoLicense\"") && body.contains("\"src-720\"") && body.contains("\"media-123\""));
        // no stream was probed: the refused source never reaches the media host
        assertTrue(backend.requests("/vod/").isEmpty());
    }
}
