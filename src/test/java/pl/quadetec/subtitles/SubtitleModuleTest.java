/*
 * Drives SubtitleModule through a TestPlayerView standing for the player GUI, with the backend
 * serving an EBU STL file built here and an SRT track. The tests check which cue text shows at
 * each position, language and size changes through the settings items, and the off option. at()
 * feeds a position in seconds and idles the main looper before reading the single subtitle
 * TextView. waitFor also sleeps in real time so that loads can finish. Further tests check
 * SrtParser and the STL charset's streaming round trip directly.
 */
package pl.quadetec.subtitles;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidataadapter.media.SubtitleInfo;
import pl.quadetec.subtitles.Utils.SrtParser;
import pl.quadetec.subtitles.Utils.Subtitles;
import pl.quadetec.subtitles.Utils.charset.CharMap;
import pl.quadetec.subtitles.Utils.charset.SubtitleCharset;
import standin.Backend;

/** Subtitles through PlayerControls, with a small PlayerView standing for the GUI fragment. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleModuleTest {

    private Backend backend;
    private Context context;
    private TestPlayerView view;
    private SubtitleModule module;
    /**
     * Records the PlayerMenu calls the module makes, for example sub0 for the first track or off
     * when subtitles are switched off.
     */
    private final List<String> menuCalls = new ArrayList<>();

    /** The modules layer of the player view; records the settings entries modules add. */
    class TestPlayerView implements PlayerControls.PlayerView {
        /**
         * An inner class, so this initialiser reads the test's context field; setUp must assign
         * context before creating the view.
         */
        final RelativeLayout modules = new RelativeLayout(context);
        final Map<String, PlayerControls.SettingItem> items = new HashMap<>();
        final PlayerControls.PlayerSettings settings = new PlayerControls.PlayerSettings();

        public void attachView(View v) { modules.addView(v); }
        public void detachView(View v) { modules.removeView(v); }
        /**
         * Items are keyed by title, so a later item with the same title replaces the earlier one.
         */
        public void showSettingItem(PlayerControls.SettingItem item) { items.put(item.title, item); }
        public PlayerControls.PlayerSettings getSettings() { return settings; }

        public void setControlsListener(PlayerControls controls) {
            controls.setOptionsMenu(new PlayerControls.PlayerMenu() {
                public void onSubChange(int index) { menuCalls.add("sub" + index); }
                public void onDisableSub() { menuCalls.add("off"); }
            });
        }

        /**
         * Looks the item up by its localised title and calls its change listener with the option,
         * as a tap on that option would.
         */
        void choose(int titleRes, String option) {
            PlayerControls.SettingItem item = items.get(context.getString(titleRes));
            item.settingChanged.onSettingChange(item.title, option);
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        view = new TestPlayerView();
        // The view starts in FULL mode; the first test switches to MINI and then expects no text.
        view.settings.viewMode = PlayerControls.ViewMode.FULL;
        // Registers the generated STL bytes at /subs/test.stl, the URL of the en track.
        backend.put("/subs/test.stl", stlFile());
    }

    @After
    public void tearDown() {
        if (module != null) module.release();
        backend.stop();
    }

    private static SubtitleInfo track(String language, String url, String format, boolean isDefault) {
        SubtitleInfo info = new SubtitleInfo();
        info.language = language;
        info.subtitleUrl = url;
        info.setFormatFromName(format);
        info.isDefault = isDefault;
        return info;
    }

    /** Builds the module as PreplayPlayer.createSubtitles does, then the controller's hide(). */
    private void startModule(boolean enabled) {
        // en is the STL track and pl is the SRT track marked as default. startModule then waits
        // until the module has attached exactly one view.
        module = new SubtitleModule("Średnie", Arrays.asList(
                track("en", backend.url("/subs/test.stl"), "stl", false),
                track("pl", backend.url("/subs/pl.srt"), "srt", true)), context, enabled);
        module.attachPlayer(view);
        module.hide();
        waitFor(() -> view.modules.getChildCount() == 1);
    }

    private static void waitFor(BooleanSupplier condition) {
        // The 30-second deadline is measured in real time. Each pass idles the main looper by 100
        // ms and sleeps 20 ms, so that work on other threads can post its results.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private TextView text() {
        // Assumes the subtitle TextView is the only child the module attached, at index 0.
        return (TextView) view.modules.getChildAt(0);
    }

    /** Plays on to a position (seconds, as PlayerController reports it); the text shown or null. */
    private String at(int seconds) {
        // The position is passed to setTrackEnabled with false, then 300 ms of looper time lets
        // the update post. Invisible or empty text counts as nothing shown. NFC normalisation
        // makes composed and decomposed letters compare equal.
        module.setTrackEnabled(seconds, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView t = text();
        if (t.getVisibility() != View.VISIBLE || t.getText().length() == 0) return null;
        return Normalizer.normalize(t.getText().toString(), Normalizer.Form.NFC);
    }

    @Test
    public void defaultSrtTrackShowsTheCueAtEachPositionAndNothingBetween() {
        startModule(true);
        // Only the default pl track is fetched at start, so test.stl has no requests yet.
        assertEquals(0, backend.requests("/subs/test.stl").size());
        assertEquals("HEAD", backend.requests("/subs/pl.srt").get(0).method);

        assertNull(at(0));
        assertEquals("Witamy na wyspie.", at(2));
        assertEquals("Witamy na wyspie.", at(3));
        assertNull(at(4));
        // a step back into the cue just left, then a seek within the next cue
        assertEquals("Witamy na wyspie.", at(3));
        assertEquals("Zażółć gęślą jaźń\ndruga linia", at(5));
        assertEquals("Zażółć gęślą jaźń\ndruga linia", at(7));
        assertNull(at(8));
        assertEquals("Do jutra!", at(11));
        // The rules array holds RelativeLayout.TRUE at ALIGN_PARENT_BOTTOM when that rule is set.
        assertEquals("Text centred at the bottom", RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) text().getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // In MINI mode the cue at 2 s, which showed in FULL mode above, must not appear.
        view.settings.viewMode = PlayerControls.ViewMode.MINI;
        assertNull(at(2));
    }

    @Test
    public void choosingAnotherLanguageLoadsItsStlTrack() {
        startModule(true);
        assertEquals("Zażółć gęślą jaźń\ndruga linia", at(5));

        // Choosing en calls onSubChange with index 0, the en track's place in the list, and loads
        // the STL file, whose times count from its programme start of 10:00:00:00.
        view.choose(SubtitleResources.subtitles, "en");
        assertEquals(Arrays.asList("sub0"), menuCalls);
        // The second subtitle starts at 10:00:05:15, which at 30 fps is 5.5 s after the programme
        // start. At 6 s it shows the text of its two blocks joined into one cue.
        waitFor(() -> "Łódź, 10:00 → ćma".equals(at(6)));
        // the cue ends at frame 29 of 30 fps, before 7 s
        assertNull(at(7));
        assertNull(at(9));
        // The first subtitle spans 10:00:01:00 to 10:00:03:00, that is 1 s to 3 s, so 2 s shows it
        // with its line break and 4 s shows nothing.
        assertEquals("Zażółć gęślą\njaźń", at(2));
        assertNull(at(4));
    }

    @Test
    public void sizeSettingResizesTheTextAndOffHidesIt() {
        startModule(true);
        assertEquals("Witamy na wyspie.", at(2));
        float medium = text().getTextSize();

        view.choose(SubtitleResources.subtitles_size, "Bardzo duże");
        // 35 sp converted with the display metrics is the size the Bardzo duże option is expected
        // to give.
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, context.getResources().getDisplayMetrics());
        assertEquals(large, text().getTextSize(), 0.01f);
        assertTrue(large > medium);

        // The off option calls onDisableSub, recorded as off, and hides the text. Choosing pl
        // afterwards must bring the SRT cue back.
        view.choose(SubtitleResources.subtitles, "Wyłączone");
        assertNull(at(2));
        assertNull(at(3));
        assertEquals(Arrays.asList("off"), menuCalls);

        view.choose(SubtitleResources.subtitles, "pl");
        waitFor(() -> "Witamy na wyspie.".equals(at(2)));
    }

    @Test
    public void noTracksGiveOnlyTheOffOption() {
        module = new SubtitleModule("Średnie", Collections.emptyList(), context, false);
        module.attachPlayer(view);
        module.hide();
        PlayerControls.SettingItem item = view.items.get(context.getString(SubtitleResources.subtitles));
        assertEquals("Wyłączone", item.selected);
        assertEquals(Arrays.asList("Wyłączone"), item.options);
    }

    @Test
    public void srtParserReadsTheGivenEncodingAndALastCaptionWithoutBlankLine() throws Exception {
        // Lines end in CRLF, and the second caption stops without the blank line that ends the
        // first.
        String srt = "1\r\n00:00:01,000 --> 00:00:02,000\r\nŁódź\r\n\r\n2\r\n00:00:03,000 --> 00:00:04,500\r\nżółw\r\ni gęś";
        Subtitles subs = new SrtParser().parse("windows-1250", new ByteArrayInputStream(srt.getBytes("windows-1250")));
        // Caption keys are start times in milliseconds: 00:00:01,000 gives 1000 and 00:00:03,000
        // gives 3000. Each line of text gets <br> appended, and 04,500 gives an end of 4500.
        assertEquals(Arrays.asList(1000, 3000), new ArrayList<>(subs.captions.keySet()));
        assertEquals("Łódź<br>", subs.captions.get(1000).text);
        assertEquals("żółw<br>i gęś<br>", subs.captions.get(3000).text);
        assertEquals(4500, subs.captions.get(3000).end.millis);
    }

    /** Text through the STL charset's stream writer and reader, whose buffers fill many times. */
    @Test
    public void stlCharsetRoundTripsLongTextThroughStreams() throws Exception {
        Charset cs = new SubtitleCharset("ISO-6937", new String[0]);
        // one byte, then two-byte pairs: an accent is the last byte of the reader's first 8192
        String text = "a" + "é".repeat(5000) + " Łódź, żółw i gęś.";
        // 5000 é take 10000 bytes, so the reader's buffers fill and refill. Byte 8192 is 1 + 2 ×
        // 4095 + 1, the accent byte of the 4096th é, which the decoder must carry over until its
        // letter arrives.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (Writer w = new OutputStreamWriter(bytes, cs)) {
            w.write(text);
        }
        StringBuilder read = new StringBuilder();
        char[] chunk = new char[100];
        try (Reader r = new InputStreamReader(new ByteArrayInputStream(bytes.toByteArray()), cs)) {
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = r.read(chunk)) > 0; ) read.append(chunk, 0, n);
        }
        // NFC normalisation lets the comparison pass whether the decoder yields composed letters
        // or base letters with combining accents.
        assertEquals(text, Normalizer.normalize(read, Normalizer.Form.NFC));
    }

    /** An EBU STL file at 30 fps, programme start 10:00:00:00, Polish text in ISO 6937. */
    private static byte[] stlFile() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 1024-byte header is filled with spaces, then gets a fixed prefix at offset 0 and the
        // programme start time as eight ASCII digits at offset 256.
        byte[] gsi = new byte[1024];
        Arrays.fill(gsi, (byte) ' ');
        System.arraycopy("850STL30.01100".getBytes("US-ASCII"), 0, gsi, 0, 14);
        System.arraycopy("10000000".getBytes("US-ASCII"), 0, gsi, 256, 8);
        out.write(gsi);
        // Subtitle 0 runs from 10:00:01:00 to 10:00:03:00. The block after it carries the text
        // "user data" with zero times, and no test expects that text on screen.
        out.write(tti(0, 0xFF, new int[]{10, 0, 1, 0}, new int[]{10, 0, 3, 0}, iso6937("Zażółć gęślą\njaźń")));
        out.write(tti(1, 0xFE, new int[4], new int[4], iso6937("user data")));
        // a subtitle in two blocks: extension 0, then the last one
        out.write(tti(2, 0x00, new int[]{10, 0, 5, 15}, new int[]{10, 0, 6, 29}, iso6937("Łódź, ")));
        out.write(tti(2, 0xFF, new int[]{10, 0, 5, 15}, new int[]{10, 0, 6, 29}, iso6937("10:00 → ćma")));
        return out.toByteArray();
    }

    /**
     * Builds one 128-byte block: subtitle number at byte 1, extension block number at 3, and in
     * and out times as four bytes each from offsets 5 and 9. The text starts at byte 17, after the
     * double-height code, and the rest is filled with 0x8F. Text longer than 111 bytes does not
     * fit, and arraycopy would throw.
     */
    private static byte[] tti(int sn, int ebn, int[] in, int[] outTime, byte[] text) {
        byte[] t = new byte[128];
        t[0] = 1; t[1] = (byte) sn; t[3] = (byte) ebn;
        for (int i = 0; i < 4; i++) { t[5 + i] = (byte) in[i]; t[9 + i] = (byte) outTime[i]; }
        Arrays.fill(t, 16, 128, (byte) 0x8F);
        t[16] = 0x0D; // double height
        System.arraycopy(text, 0, t, 17, text.length);
        return t;
    }

    /** Accented letters as accent byte then base letter; line break 0x8A; italics around all. */
    private static byte[] iso6937(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x80);
        for (char c : s.toCharArray()) {
            // NFD splits a letter such as ó into o and a combining acute. A two-character result
            // is written as the accent's code followed by the base letter.
            String d = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
            if (c == '\n') out.write(0x8A);
            else if (d.length() == 2) { out.write(CharMap.toCode(d.charAt(1))); out.write(d.charAt(0)); }
            else out.write(CharMap.toCode(c));
        }
        out.write(0x81);
        return out.toByteArray();
    }
}
