/*
 * Parses preplay JSON from the test resources into a MediaDescriptor and checks the fields that
 * playback and the stats reports read. These are the media set, sources, markers, subtitles, watch
 * progress, advert config and reporting blocks. preplay() swaps the {{base}} placeholder for a
 * fixed local address so that URLs compare exactly. The last test checks that a document cut short
 * is reported as IOException rather than as a partial result.
 */
package pl.prinodex.flexidataadapter.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import pl.prinodex.flexidataadapter.media.MediaDescriptor.AdvertConfig.AdvertType;
import pl.prinodex.flexidataadapter.media.parsers.PlaybackItemParser;

/**
 * Preplay JSON of the stand-in catalogue into a MediaDescriptor.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackItemParserTest {

    static String preplay(String name) throws IOException {
        try (InputStream in = PlaybackItemParserTest.class.getClassLoader().getResourceAsStream("backend/preplay/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{{base}}", "http://localhost:1");
        }
    }

    @Test
    public void parsesSourcesMarkersSubtitlesProgressAdsAndReporting() throws IOException {
        MediaDescriptor d = PlaybackItemParser.parse(preplay("clear.json"));

        MediaDescriptor.MediaSet set = d.mediaSet;
        assertEquals("clear-1", set.sourceUrl);
        assertEquals(1, set.sourceCount);
        assertEquals("Clear episode", set.header.title);
        assertEquals(12, set.header.ageGroup);
        assertEquals(120, set.data.duration);
        assertEquals("vod", set.data.mediaType);
        assertEquals(2, set.data.sources.size());
        MediaSource s = set.data.sources.get(0);
        // The first source's fields in the order language, label, type, url; the language field
        // holds the source id here, and type "direct" maps to SourceType.PLAIN.
        assertEquals(Arrays.asList("clear-720", "720p", "direct", "http://localhost:1/media/clear_720.mp4"),
                Arrays.asList(s.language, s.label, s.type, s.url));
        assertEquals(MediaSourceFactory.SourceType.PLAIN, MediaSourceFactory.getSourceType(s));
        // Marker positions are in milliseconds while duration reads 120: the head marker ends at
        // 10000 and the tail marker starts at 110000.
        assertEquals(10000, set.data.markers.get(MarkerRange.HEAD_MARKER).end);
        assertEquals(110000, set.data.markers.get(MarkerRange.TAIL_MARKER).start);

        SubtitleInfo srt = set.header.subtitles.get(0);
        SubtitleInfo stl = set.header.subtitles.get(1);
        assertEquals(Arrays.asList("pl", SubtitleInfo.SubtitleFormat.SRT, true), Arrays.asList(srt.language, srt.format, srt.isDefault));
        assertEquals(Arrays.asList("en", SubtitleInfo.SubtitleFormat.STL, false), Arrays.asList(stl.language, stl.format, stl.isDefault));

        assertEquals("2024-05-01T20:00:00Z", d.watchProgress.lastWatchTime);
        // lastPercent is a double compared with zero tolerance, while seenPercent is an int
        // holding the same 25.
        assertEquals(25.0, d.watchProgress.lastPercent, 0);
        assertEquals(25, d.watchProgress.seenPercent);

        assertEquals("http://localhost:1/ads", d.advertConfig.defaultAdvert);
        assertEquals(Arrays.asList("show", "episodes"), d.advertConfig.advertIds);
        // getUrlByType returns the SWIRLY placement path as given, relative, not joined to
        // defaultAdvert.
        assertEquals("/swirly", d.advertConfig.getUrlByType(AdvertType.SWIRLY));
        // toAdvertMap carries the extra advert parameters; its site entry is the site=app seen in
        // the advert request path.
        assertEquals("app", d.advertConfig.toAdvertMap().get("site"));

        // the reporting blocks, as the stats reports read them
        ProgramInfo info = d.programInfo;
        assertEquals("AVOD", info.rating.code);
        // Prism mediaType is the Integer 120 while the audience duration below is the String
        // "120". The lists compare element by element with equals, so each type must match
        // exactly.
        assertEquals(Arrays.asList("love_island", "show/episodes", "provider-li", "content-clear-1", 120),
                Arrays.asList(info.prism.siteName, info.prism.genre, info.prism.providerId, info.prism.contentId, info.prism.mediaType));
        assertEquals(Arrays.asList("prism-acc"), info.prism.tags);
        assertEquals(Arrays.asList("content-clear-1", "show", "prog-clear-1", "120", 120, "http://localhost:1/hit/gemius", "stream-acc"),
                Arrays.asList(info.audience.contentId, info.audience.genre, info.audience.programId, info.audience.duration,
                        info.audience.mediaType, info.audience.serverHost, info.audience.tags.get(0)));
        // For this item sessionId repeats sourceUrl, and the provider id repeats the media type.
        assertEquals("clear-1", set.sessionId);
        assertEquals("vod", set.provider.providerId);
        assertNotNull(info.categoryData.categories);
    }

    @Test
    public void itemWithoutAdsOrProgressKeepsDefaults() throws IOException {
        MediaDescriptor d = PlaybackItemParser.parse(preplay("pseudo.json"));

        // Missing ads and progress blocks leave these fields null rather than empty objects, so
        // callers must check for null.
        assertNull(d.advertConfig);
        assertNull(d.watchProgress);
        // Index 1, not 0: the source with the DRM block is the second one in pseudo.json.
        MediaSource s = d.mediaSet.data.sources.get(1);
        // getPseudoLicenseUrl is the pseudo licence url too
        assertEquals("http://localhost:1/pseudo/pseudo-480", s.drm.key.keyValue);
        assertEquals(MediaSourceFactory.SourceType.PSEUDO, MediaSourceFactory.getSourceType(s));
    }

    @Test(expected = IOException.class)
    public void truncatedJsonThrowsIOException() throws IOException {
        String json = preplay("clear.json");
        // Cutting the document at half its length leaves JSON unclosed; the parser must report
        // this as IOException, which the expected attribute asserts.
        PlaybackItemParser.parse(json.substring(0, json.length() / 2));
    }
}
