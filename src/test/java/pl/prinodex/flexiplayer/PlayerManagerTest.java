/*
 * Drives whole playback sessions through PlayerManager under Robolectric. play() builds the
 * manager with a TestView and listeners that record ad errors, playback states and stats events,
 * then starts it and attaches TestGui, whose captured PlaybackController acts as the user's
 * controls. setUp makes ShadowMediaPlayer record every data source URL and every created player,
 * so tests assert on what reached that engine, while DASH items go to another engine. Time moves
 * only when await() idles the main looper, so every check on completion or order follows an await.
 * HlsProxy is also driven directly over raw sockets against Backend and a chunked HttpServer.
 */
package pl.prinodex.flexiplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pl.prinodex.flexidata.PlaybackStats;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.quality.QualityEntry;
import pl.prinodex.flexidata.sources.Ad;
import pl.prinodex.flexidata.sources.ClearSource;
import pl.prinodex.flexidata.sources.ClickableAd;
import pl.prinodex.flexidata.sources.DashSource;
import pl.prinodex.flexidata.sources.HdsSource;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexigui.PlaybackController;
import pl.prinodex.flexigui.PlayerListener;
import pl.prinodex.flexigui.PlayerView;
import pl.prinodex.flexigui.SurfaceCallback;
import pl.prinodex.flexiplayer.player.PlayerFactory;
import pl.prinodex.flexiplayercore.player.HlsProxy;
import pl.prinodex.flexiplayercore.player.Player2;
import pl.prinodex.flexiplayercore.player.PlayerError;
import pl.prinodex.flexiplayercore.player.StreamProbe;
import pl.prinodex.flexistats.AbstractStatsReporter;
import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.StatsManager;
import pl.prinodex.flexistats.events.LongStatsEvent;
import pl.prinodex.flexistats.events.ViewStatsEvent;
import standin.Backend;
import standin.MediaSources;

/**
 * Media played through the app's facade, the controller, the playlist
 * manager, DefaultPlayer and the engine chosen by flexiplayer.player.PlayerFactory, with the media
 * served by the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    /**
     * Length every shadowed media file reports; an await stepping 250 ms reaches its end in 16
     * rounds.
     */
    private static final int MEDIA_MS = 4000;

    private Backend backend;
    private PlayerManager manager;
    private final TestView view = new TestView();
    private final TestGui gui = new TestGui();
    private final StatsRecorder stats = new StatsRecorder();
    /**
     * Thread-safe lists, because the media info provider, the create listener and the manager
     * callbacks can run off the test thread while the asserts read them.
     */
    private final List<String> dataSources = new CopyOnWriteArrayList<>();
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private final List<Player2.PlaybackState> states = new CopyOnWriteArrayList<>();
    /**
     * A blocking queue, so that a test can wait on poll with a timeout for the first ad error.
     */
    private final LinkedBlockingQueue<PlayerError> errors = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // MediaPlayer accepts any source; each reports its first frame after 1 ms and lasts MEDIA_MS.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // Every prepared source is recorded, so a reload or a replay adds another URL even
            // when the same player is reused.
            dataSources.add(MediaSources.urlOf(ds));
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            // Only a path ending in /broken.mp4 gets an IO error at 2000 ms, which the reload test
            // depends on.
            if (MediaSources.urlOf(ds).endsWith("/broken.mp4")) {
                info.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return info;
        });
        // Collects the shadow of every MediaPlayer created; the reload test checks that only one
        // exists.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // manager stays null in tests that never call play, such as the HlsProxy tests, so release
        // is skipped.
        if (manager != null) manager.release();
        backend.stop();
    }

    /** Builds the facade as PreplayPlayer.initPlayer does, starts it and hands it the GUI. */
    private void play(Stream... items) {
        // The string "mipla_a/125" passed here is later asserted as the User-Agent header of
        // upstream requests and as StatsManager's drmContentKey.
        manager = new PlayerManager(RuntimeEnvironment.getApplication(), view, "mipla_a/125", new PlayerFactory());
        // A mutable copy, since the manager removes items, as the replay tests show.
        manager.setItems(new ArrayList<>(Arrays.asList(items)));
        manager.setAdListener((error, a1, a2, data) -> errors.add(error));
        manager.eventListener = (state, source) -> states.add(state);
        manager.setSource(new PlaybackStats());
        manager.addStatsListener(stats);
        // start() comes before setAutoPlay(true), and the GUI listener is attached last through
        // the SurfaceCallback the manager gave the view.
        manager.start();
        manager.setAutoPlay(true);
        view.callback.setPlayerListener(gui);
    }

    private ClearSource clear(String path) {
        // A single-quality clear source labelled 480p at a Backend path.
        return new ClearSource(new QualityEntry(backend.url(path), new Quality("480p")));
    }

    private ClickableAd ad(String name) {
        // An advert whose second argument is a /hit/<name> address on Backend, which is requested
        // when the advert shows its first frame.
        return new ClickableAd(null, backend.url("/hit/" + name), null, new HashMap<>(), null, null);
    }

    @Test
    public void clearMp4PlaysToItsFirstFrameAndCompletes() {
        play(clear("/media/clear_480.mp4"));

        // ViewStatsEvent is awaited with 10 ms steps, enough for the 1 ms rendering-start info to
        // fire.
        await(() -> stats.has(ViewStatsEvent.class), 10);
        assertEquals(Collections.singletonList(backend.url("/media/clear_480.mp4")), dataSources);
        assertTrue(manager.isPlaying());
        assertTrue(manager.isReady());

        // the DRM step is kept under the key the controller was built with
        assertEquals("mipla_a/125", StatsManager.getInstance().drmContentKey);

        // Steps 250 ms per round until the 4000 ms media completes and the manager hides the view.
        await(() -> view.hidden, 250);
        assertTrue(states.contains(Player2.PlaybackState.COMPLETED));
        assertTrue(stats.has(LongStatsEvent.class));
        assertTrue(errors.isEmpty());

        // start() again, with the same stats reporters, pushes the settings; play starts anew
        manager.start();
        // On the ended playlist the controller's stop acts as the play toggle; a second data
        // source shows that playback restarted.
        gui.controller.stop();
        await(() -> dataSources.size() == 2, 10);
    }

    @Test
    public void fallbackItemsWithoutQualityOptionsPlayAfterTheLastItem() {
        play(clear("/media/clear_480.mp4"));
        // Set after play(), so the fallback list is used only once the single item has ended.
        manager.fallbackItems = new ArrayList<>(Collections.singletonList(clear("/dash/clear.mpd")));

        // the DASH fallback's player is built with the app's context after the first one's release
        await(() -> !backend.requests("/dash/clear.mpd").isEmpty() && manager.isPlaying(), 250);
        // The view stays shown because the fallback keeps the session going past the first item's
        // end.
        assertFalse(view.hidden);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void qualitySwitchDuringContentStillAdvancesToThePostRoll() {
        play(new ClearSource(Arrays.asList(new QualityEntry(backend.url("/media/clear_480.mp4"), new Quality("480p")),
                        new QualityEntry(backend.url("/media/clear_720.mp4"), new Quality("720p"))), 0, 0),
                new DashSource(new QualityEntry(backend.url("/ads/post.mp4"), new Quality("480p")), 4000, ad("post")));
        // Step 0 idles without moving the clock, so the quality switch happens early in the 4000
        // ms item.
        await(() -> manager.isPlaying(), 0);

        // Switching quality loads the 720p URL as a new data source. The playlist must then still
        // move on to the post-roll, giving three data sources in order.
        gui.controller.setQuality(new Quality("720p"));
        await(() -> view.hidden, 250);
        assertEquals(Arrays.asList(backend.url("/media/clear_480.mp4"), backend.url("/media/clear_720.mp4"),
                backend.url("/ads/post.mp4")), dataSources);
    }

    @Test
    public void advertContentAdvertPlayInOrder() {
        // Both adverts reach MediaPlayer although they are HdsSource and DashSource, because their
        // URLs are plain .mp4 files, while the .mpd test below goes to another engine.
        play(new HdsSource(new QualityEntry(backend.url("/ads/pre.mp4"), new Quality("480p")), 4000, ad("pre")),
                clear("/media/clear_720.mp4"),
                new DashSource(new QualityEntry(backend.url("/ads/post.mp4"), new Quality("480p")), 4000, ad("post")));

        await(() -> view.hidden, 250);
        assertEquals(Arrays.asList(backend.url("/ads/pre.mp4"), backend.url("/media/clear_720.mp4"),
                backend.url("/ads/post.mp4")), dataSources);
        // each advert's first frame pings its tracking address
        await(() -> backend.requests("/hit/post").size() == 1, 0);
        // The pre-roll played before the post-roll, so its ping is already logged and a plain
        // count suffices.
        assertEquals(1, backend.requests("/hit/pre").size());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void replayAfterTheLastAdvertDropsItAndPlaysTheContentAgain() {
        play(clear("/media/clear_720.mp4"),
                new DashSource(new QualityEntry(backend.url("/ads/post.mp4"), new Quality("480p")), 4000, ad("post")));
        await(() -> view.hidden, 250);
        // Reset, so that the next await sees the hide from the replay and not the one from the
        // first run.
        view.hidden = false;

        // the GUI's play/pause toggle on the ended playlist
        gui.controller.stop();
        await(() -> view.hidden, 250);
        // The replay appends only the content; the post-roll advert is not played again.
        assertEquals(Arrays.asList(backend.url("/media/clear_720.mp4"), backend.url("/ads/post.mp4"),
                backend.url("/media/clear_720.mp4")), dataSources);
    }

    @Test
    public void replayOfAnAdvertOnlyPlaylistPlaysNothing() {
        play(new HdsSource(new QualityEntry(backend.url("/ads/pre.mp4"), new Quality("480p")), 4000, ad("pre")));
        await(() -> view.hidden, 250);

        gui.controller.stop();
        // Advances a full second with nothing awaited, since nothing should happen; a second data
        // source would mean the advert replayed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Collections.singletonList(backend.url("/ads/pre.mp4")), dataSources);
        // With only an advert in the playlist, the replay leaves the manager not ready.
        assertFalse(manager.isReady());
    }

    @Test
    public void mediaPlayerIoErrorReloadsTheSourceInsteadOfFailing() {
        // The bytes make the URL reachable for the probe; the error itself comes from the shadow,
        // which fails any /broken.mp4 source at 2000 ms.
        backend.put("/media/broken.mp4", new byte[32]);
        play(clear("/media/broken.mp4"));

        // 100 ms steps reach the scheduled error at 2000 ms; the reload shows up as a second data
        // source.
        await(() -> dataSources.size() == 2, 100);
        await(() -> manager.isPlaying(), 0);
        // The reload reuses the one MediaPlayer instead of building another, and the ad listener
        // gets no error.
        assertEquals(1, players.size());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void pauseResumeAndSeekThroughTheFacade() {
        play(clear("/media/clear_480.mp4"));
        await(() -> manager.isPlaying(), 0);
        // The last created shadow is the player for this item.
        ShadowMediaPlayer mediaPlayer = players.get(players.size() - 1);

        // Pause and resume are checked on the shadow's isReallyPlaying flag too, not only on the
        // manager's own state.
        manager.pause();
        await(() -> manager.isPaused(), 0);
        assertFalse(mediaPlayer.isReallyPlaying());
        assertTrue(manager.isReady());

        manager.resume();
        await(() -> manager.isPlaying(), 0);
        assertTrue(mediaPlayer.isReallyPlaying());

        // Seek goes through the GUI controller. With step 0 the clock does not move, so reaching
        // 3000 comes from the seek itself.
        gui.controller.seekTo(3000);
        await(() -> mediaPlayer.getCurrentPositionRaw() >= 3000, 0);
        assertTrue(manager.isPlaying());
    }

    @Test
    public void unreachableSourceEndsInTheErrorCallback() throws Exception {
        // Nothing is put at /media/missing.mp4, so the source fails before any player receives a
        // data source.
        play(clear("/media/missing.mp4"));

        PlayerError error = errors.poll(10, TimeUnit.SECONDS);
        assertNotNull(error);
        assertEquals(PlayerError.PlayerErrorType.PLAYER_CREATION_FAILED_URL_UNREACHABLE, error.getErrorType());
        assertTrue(dataSources.isEmpty());
    }

    @Test
    public void hlsPlaysThroughTheProxyWhichRewritesThePlaylist() throws Exception {
        play(clear("/hls/master.m3u8"));
        await(() -> !dataSources.isEmpty(), 0);

        // MediaPlayer is handed the proxy's address of the origin's playlist
        String proxied = dataSources.get(0);
        // Backend's host and port without the scheme, which the proxy carries as the first part of
        // its paths.
        String origin = backend.url("").replace("http://", "");
        assertTrue(proxied, proxied.matches("http://127\\.0\\.0\\.1:\\d+/" + origin + "/hls/master\\.m3u8"));
        String proxy = proxied.substring(0, proxied.indexOf(origin));

        // as MediaPlayer fetches it: the 64 kb/s variant is dropped, the other points at the proxy
        String master = get(proxied);
        assertFalse(master, master.contains("audio.m3u8"));
        assertTrue(master, master.contains(proxy + origin + "/hls/video.m3u8"));
        String media = get(proxy + origin + "/hls/video.m3u8");
        assertTrue(media, media.contains(proxy + origin + "/hls/seg0.ts"));
        assertTrue(media, media.contains(proxy + origin + "/hls/seg1.ts"));
        // A segment fetched through the proxy must equal the origin's, compared as decoded text.
        assertEquals(get(backend.url("/hls/seg1.ts")), get(proxy + origin + "/hls/seg1.ts"));
        // The proxy's upstream request carries the user agent the manager was built with.
        assertEquals("mipla_a/125", backend.requests("/hls/video.m3u8").get(0).header("User-Agent"));
    }

    @Test
    public void hlsWithPercentMarksKeepsReportingProgress() {
        // the proxied stream reports no duration, so no mark is reached and the poll goes on
        ClearSource hls = clear("/hls/master.m3u8");
        // Percent marks 25 and 50. The list is asserted unchanged below, showing that no mark was
        // reached or removed.
        hls.setIds(new ArrayList<>(Arrays.asList(25, 50)));
        play(hls);
        // progressed turns true once onProgress reports any duration other than -80.
        await(() -> gui.progressed, 0);
        assertEquals(Arrays.asList(25, 50), hls.getIds());
    }

    @Test
    public void hlsProxyRewritesMediaTagsAndPassesChunkedAndAbandonedBodies() throws Exception {
        // initialize() before start(), the same order the timeout test keeps before using
        // mServerSocket.
        HlsProxy proxy = new HlsProxy();
        proxy.initialize();
        proxy.start();
        // This origin answers every path with that body, sent chunked.
        HttpServer origin = chunkedOrigin("#EXTM3U\n#X-IRDETO-PROTECT-HEADER\n");
        try {
            String local = "http://127.0.0.1:" + proxy.getPort() + "/";
            String host = backend.url("").replace("http://", "");
            String chunked = "127.0.0.1:" + origin.getAddress().getPort();

            // a media tag's URI attribute is rewritten, as are the variant lines, and the new body
            // has one length though the origin names its header "Content-length"
            backend.put("/hls/alt.m3u8", ("#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"pl\",URI=\"audio.m3u8\"\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"a\"\nvideo.m3u8\n").getBytes("UTF-8"));
            String master = rawGet(proxy.getPort(), host + "/hls/alt.m3u8");
            assertTrue(master, master.contains("URI=\"" + local + host + "/hls/audio.m3u8\""));
            assertTrue(master, master.contains(local + host + "/hls/video.m3u8"));
            // Lowercasing lets the split count a length header in any casing; exactly two parts
            // means exactly one such header.
            assertEquals(master, 2, master.toLowerCase().split("content-length:").length);

            // a chunked origin body goes out as plain bytes, and a probe reads it without a length
            assertEquals("#EXTM3U\n#X-IRDETO-PROTECT-HEADER\n", get(local + chunked + "/seg0.ts"));
            // The probe reads the chunked playlist straight from the origin, not through the
            // proxy, and detects the protection mode from the header line in the body.
            StreamProbe probe = new StreamProbe("http://" + chunked + "/live.m3u8", "mipla_a/125");
            assertEquals(StreamProbe.StreamType.HLS, probe.detectStreamType());
            assertEquals(StreamProbe.ProtectionMode.IRDETO, probe.detectProtectionMode());

            // segments the player leaves mid-body give their origin connections back
            backend.put("/hls/big.ts", new byte[8 << 20]);
            // Twice, a socket reads one byte of the 8 MiB segment and closes; afterwards a normal
            // fetch through the proxy must still succeed.
            for (int i = 0; i < 2; i++) {
                try (Socket player = new Socket("127.0.0.1", proxy.getPort())) {
                    player.getOutputStream().write(("GET /" + host + "/hls/big.ts HTTP/1.1\r\n\r\n").getBytes("UTF-8"));
                    player.getInputStream().read();
                }
            }
            assertEquals(get(backend.url("/hls/seg1.ts")), get(local + host + "/hls/seg1.ts"));
        } finally {
            origin.stop(0);
            // In finally, so a failed assert does not leave the proxy or the origin listening.
            proxy.stopServer(false);
        }
    }

    @Test
    public void hlsProxyTimelineKeepsParametersAndPlayedTimeAndTimesOutQuietly() throws Exception {
        HlsProxy proxy = new HlsProxy();
        // A fixed anchor; the expected strings are built with the proxy's own formatTimestamp, so
        // no format is assumed here.
        Date anchor = new Date(1700000000000L);
        proxy.resetTimeline(anchor);
        // the start parameter is replaced, the parameters after it stay
        assertEquals("http://h/live.m3u8?start=" + proxy.formatTimestamp(anchor) + "&userid=7",
                proxy.addStartOffset("http://h/live.m3u8?start=20200101T000000Z&userid=7"));

        // a pause after a minute of play starts again a minute after the anchor
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The 10 s spent paused is not counted, so the start moves only by the 60 s of play.
        proxy.setPaused(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        proxy.setPaused(false);
        assertEquals("http://h/live.m3u8?start=" + proxy.formatTimestamp(new Date(anchor.getTime() + 60000)),
                proxy.addStartOffset("http://h/live.m3u8"));

        // with no error listener, accept timeouts in a row only stop the proxy
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // The static flag is reset first, since an earlier run in the same JVM could have set
            // it.
            HlsProxy.exceededTimeout = false;
            proxy.initialize();
            // A 1 ms accept timeout with no client connecting makes accept time out again and
            // again.
            proxy.mServerSocket.setSoTimeout(1);
            proxy.start();
            // Waits up to 5 s for the accept thread to end on its own.
            proxy.mThread.join(5000);
            await(() -> HlsProxy.exceededTimeout, 0);
            // Gives a late exception time to reach the handler before checking that none arrived.
            Thread.sleep(200);
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            // Restores the previous default handler so that later tests in the JVM are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void dashSourceBuildsExoPlayerWhichLoadsTheMpd() {
        play(clear("/dash/clear.mpd"));

        // the manifest's video representations come back as the qualities to choose from
        await(() -> gui.qualities != null, 10);
        List<String> names = new ArrayList<>();
        for (Quality q : gui.qualities) names.add(q.getName());
        // "Auto" comes first, then the manifest's representations, highest first.
        assertEquals(Arrays.asList("Auto", "720p", "480p"), names);
        // two requests from StreamProbe (reachability, then the manifest type), then the player's
        // own, with the app's user agent
        List<Backend.Request> requests = backend.requests("/dash/clear.mpd");
        assertEquals(3, requests.size());
        assertEquals("mipla_a/125", requests.get(2).header("User-Agent"));
        // the player's READY became PREPARED, and the manager then started it
        await(() -> manager.isPlaying(), 10);
        // No MediaPlayer data source at all: the DASH item is played by the other engine.
        assertTrue(dataSources.isEmpty());
    }

    @Test
    public void unreadableMpdEndsInTheDashSourceError() throws Exception {
        // The manifest breaks off mid-element, so the URL is reachable but the document cannot be
        // parsed.
        backend.put("/dash/broken.mpd", "<MPD type=\"static\"><Period".getBytes("UTF-8"));
        play(clear("/dash/broken.mpd"));

        await(() -> !errors.isEmpty(), 10);
        // peek leaves the error queued; only the first error's type is checked.
        assertEquals(PlayerError.PlayerErrorType.DASH_SOURCE_ERROR, errors.peek().getErrorType());
    }

    /** Idles the main looper, moving the clock by stepMs each round, until the condition holds. */
    private static void await(BooleanSupplier condition, int stepMs) {
        // A 15 s wall-clock limit, whatever the step, so a condition that never holds fails
        // instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // A positive step moves the shadow clock forward; zero runs only the tasks that are
            // already due.
            if (stepMs > 0) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            else shadowOf(getMainLooper()).idle();
            try {
                // A short real sleep lets threads outside the looper, such as Backend or the
                // proxy, make progress.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }


    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A 10 s read timeout, so a stalled proxy fails the test instead of blocking it.
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            return read(in);
        }
    }

    /** The whole response to a GET of the proxy, headers too, as a player sends it. */
    private static String rawGet(int port, String path) throws Exception {
        try (Socket player = new Socket("127.0.0.1", port)) {
            // The request has no headers at all, and read() stops only at end of stream, so this
            // returns once the proxy closes the socket.
            player.getOutputStream().write(("GET /" + path + " HTTP/1.1\r\n\r\n").getBytes("UTF-8"));
            return read(player.getInputStream());
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at end of stream, then decodes everything as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /** An origin that sends every body chunked, with no Content-Length. */
    private static HttpServer chunkedOrigin(String body) throws Exception {
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", ex -> {
            // Length 0 makes HttpServer send the body chunked.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body.getBytes("UTF-8"));
            }
        });
        origin.start();
        return origin;
    }

    static class TestView implements PlayerView {
        SurfaceCallback callback;
        /**
         * volatile because hide can be called off the test thread while await polls the flag.
         */
        volatile boolean hidden;

        @Override public void setControlsEnabled(boolean enabled, boolean animated) {}
        @Override public void setSurfaceCallback(SurfaceCallback surfaceCallback) { callback = surfaceCallback; }
        @Override public void show() {}
        @Override public void hide() { hidden = true; }
        @Override public void release() {}
    }

    static class TestGui implements PlayerListener {
        volatile PlaybackController controller;
        volatile List<Quality> qualities;
        volatile boolean progressed;

        @Override public void onSourceLoaded(Ad source) {}
        @Override public void onPlay() {}
        @Override public void onPause() {}
        @Override public void onSeek(long newPosition) {}
        /**
         * Once set, the flag stays true; any progress call with a duration other than -80 sets it.
         */
        @Override public void onProgress(long currentPosition, long duration) { progressed |= duration != -80; }
        @Override public void onQualitiesAvailable(List<Quality> q, Quality selected) { qualities = q; }
        @Override public void onBuffer(long percent, long duration) {}
        @Override public void onCompleted() {}
        @Override public void onQualitiesUpdated(List<Quality> q, Quality selected) {}
        @Override public void onError() {}
        @Override public void setAdPositions(List<Integer> adPositions) {}
        @Override public void setBitrate(int bitrate) {}
        /**
         * Holds the controller the manager hands over; tests use it for play, seek and quality
         * changes.
         */
        @Override public void setGuiEventListener(PlaybackController c) { controller = c; }
        @Override public void setVideoInfo(PlaybackStats videoInfo) {}
    }

    /** A stats reporter as the app registers them: it receives the posted events on EventBus. */
    public static class StatsRecorder extends AbstractStatsReporter {
        final List<StatsEvent> events = new CopyOnWriteArrayList<>();

        public StatsRecorder() {
            // Passes null to the superclass; this recorder only collects events.
            super(null);
        }

        @Subscribe
        public void onEvent(StatsEvent event) {
            events.add(event);
        }

        /**
         * True if any recorded event is of the given type or a subclass of it.
         */
        boolean has(Class<? extends StatsEvent> type) {
            for (StatsEvent e : events) if (type.isInstance(e)) return true;
            return false;
        }
    }
}
