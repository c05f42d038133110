/*
 * Checks that a MediaSourceFactory built from a parsed preplay item fetches its adverts from
 * Backend, sorts them into video, overlay and pause adverts, and splices them into the content
 * stream list. Each test starts a fresh Backend and stops it afterwards. factory() parses a
 * preplay file served by Backend. loadAds() blocks until the single ads callback has filled the
 * three fields, and shape() flattens the output of buildSources into strings that compare as one
 * list.
 */
package pl.prinodex.flexidataadapter.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pl.prinodex.flexidata.sources.ClearSource;
import pl.prinodex.flexidata.sources.DashSource;
import pl.prinodex.flexidata.sources.HdsSource;
import pl.prinodex.flexidata.sources.HlsSource;
import pl.prinodex.flexidata.sources.PlaceholderSource;
import pl.prinodex.flexidata.sources.SecureSource;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexidataadapter.media.adverts.AdvertFetcher.RequestParams;
import pl.prinodex.flexidataadapter.media.parsers.PlaybackItemParser;
import standin.Backend;

/**
 * Adverts of a catalogue item fetched from the stand-in ad server, parsed, and interleaved with the
 * content by buildSources.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSourceFactoryAdvertsTest {
    /**
     * Started in setUp and stopped in tearDown for every test; requests() reads its log of what
     * the factory fetched, and failNext queues failures for a path.
     */
    private Backend backend;
    /**
     * Written only by the loadAds callback; they stay null when the callback hands over no list,
     * as for an item without an ads block.
     */
    private List<MediaItem> video, overlay;
    private MediaItem swirly;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private MediaSourceFactory factory(String item) throws Exception {
        return new MediaSourceFactory(PlaybackItemParser.parse(backend.text("preplay/" + item)));
    }

    /**
     * Blocks on a latch until the ads callback fires, failing the test after 20 seconds. The user
     * agent, the 1920x1080 screen and the offset 25 given here reappear in the request headers and
     * path asserted below.
     */
    private void loadAds(MediaSourceFactory factory) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        factory.loadAds(new RequestParams("ua-test", new int[]{1920, 1080}, 25), (v, o, s) -> {
            video = v;
            overlay = o;
            swirly = s;
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /**
     * Renders each stream as class name, start and duration. For example, a ClearSource starting
     * at 0 and lasting 60000 becomes "ClearSource@0+60000", so a whole stream list compares in one
     * assertEquals.
     */
    private static List<Object> shape(List<Stream> streams) {
        List<Object> out = new ArrayList<>();
        for (Stream s : streams) out.add(s.getClass().getSimpleName() + "@" + s.getStart() + "+" + s.getDuration());
        return out;
    }

    @Test
    public void advertsFetchedParsedAndInterleaved() throws Exception {
        MediaSourceFactory factory = factory("clear.json");
        loadAds(factory);

        List<Object> slots = new ArrayList<>();
        // Each video advert as block/offset/url. The expected order follows offset (0, 50, 100),
        // not block number, since the mid-roll carries block 2 and the post-roll block 1.
        for (MediaItem ad : video) slots.add(ad.block + "/" + ad.offset + "/" + ad.streams.get(0).streamUrl);
        assertEquals(Arrays.asList("0/0/" + backend.url("/ads/pre.mp4"), "2/50/" + backend.url("/ads/mid.mp4"),
                "1/100/" + backend.url("/ads/post.mp4")), slots);
        assertEquals(backend.url("/hit/ad/pre/start"), video.get(0).tracks.get(0).url);
        assertEquals(1, overlay.size());
        assertEquals(backend.url("/ads/pause.png"), swirly.url);

        List<Backend.Request> requests = backend.requests("/ads/");
        // Exactly three requests under /ads/, and every one must carry the user agent given in
        // RequestParams.
        assertEquals(3, requests.size());
        List<String> paths = new ArrayList<>();
        for (Backend.Request r : requests) {
            paths.add(r.path);
            assertEquals("ua-test", r.header("User-Agent"));
        }
        // The video request path carries the item's advert ids joined by a comma, the screen size
        // and plb_offset=25 from RequestParams, time=120 matching the item's duration of 120, and
        // site=app from the advert map.
        assertTrue(paths.toString(), paths.contains("/ads/video/key=show,episodes/aocodetype=1/fmajor=0/fminor=0"
                + "/screenx=1920/screeny=1080/time=120/plb_offset=25/site=app"));

        // pre-roll, the pause advert, content to the 50% mid-roll, the rest, post-roll
        assertEquals(Arrays.asList(HdsSource.class.getSimpleName() + "@0+0", PlaceholderSource.class.getSimpleName() + "@0+0",
                ClearSource.class.getSimpleName() + "@0+60000", HlsSource.class.getSimpleName() + "@0+0",
                ClearSource.class.getSimpleName() + "@60000+0", DashSource.class.getSimpleName() + "@0+0"),
                shape(factory.buildSources(0, video, swirly)));
        // The subtitle count comes from the item, not the adverts: clear.json lists two.
        assertEquals(2, factory.getSubtitles().size());
    }

    @Test
    public void aSourceWithoutAQualityLabelStillBuilds() throws Exception {
        // Removes the first source's quality field. With both advert arguments null, a single
        // ClearSource at 0+0 is built even though the item lists two sources.
        String json = backend.text("preplay/clear.json").replace("\"quality\": \"480p\",", "");
        MediaSourceFactory factory = new MediaSourceFactory(PlaybackItemParser.parse(json));
        assertEquals(Arrays.asList(ClearSource.class.getSimpleName() + "@0+0"), shape(factory.buildSources(0, null, null)));
    }

    @Test
    public void failedPlacementGivesNoAdvertsOfItsType() throws Exception {
        // Failing the overlay placement once empties only the overlay list. All three video
        // adverts still arrive, so one placement's failure does not stop the others.
        backend.failNext("/ads/overlay", 1);
        loadAds(factory("clear.json"));

        assertEquals(0, overlay.size());
        assertEquals(3, video.size());
    }

    @Test
    public void noAdsBlockGivesNoAdverts() throws Exception {
        MediaSourceFactory factory = factory("pseudo.json");
        loadAds(factory);

        // pseudo.json has no ads block. The callback still fires, or loadAds would time out, but
        // with null lists, and no request under /ads/ is made.
        assertNull(video);
        assertNull(swirly);
        assertTrue(backend.requests("/ads/").isEmpty());
        // A null advert list leaves only the content source, here a SecureSource for the
        // DRM-protected pseudo item.
        assertEquals(Arrays.asList(SecureSource.class.getSimpleName() + "@0+0"), shape(factory.buildSources(0, video, null)));
    }
}
