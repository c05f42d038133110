/*
 * Reads a whole EBU STL stream into captions sorted by start time and always closes the stream.
 * parse first checks the GSI block's format code, which gives the frame rate, and reads the start
 * of programme. It then walks the TTI blocks, collecting the text field of each block of a
 * subtitle up to its last block and taking the times from its first block. decodeText splits each
 * collected text into lines joined with "<br>", and decodeLine decodes one line with a new ISO
 * 6937 decoder.
 */
package pl.quadetec.subtitles.Utils.stl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pl.quadetec.subtitles.Utils.charset.SubtitleCharset;
import pl.quadetec.subtitles.Utils.stl.model.Caption;
import pl.quadetec.subtitles.Utils.stl.model.TimeCode;

/**
 * Reads EBU STL (EBU Tech 3264) files: a 1024-byte GSI block, then 128-byte TTI blocks. Text is
 * ISO 6937, decoded by SubtitleDecoder; times are relative to the GSI start of programme.
 */
public class StlParser {
    private static final int GSI_SIZE = 1024;
    private static final int TTI_SIZE = 128;

    public StlSubtitles parse(InputStream in) throws IOException {
        try {
            DataInputStream data = new DataInputStream(in);
            byte[] gsi = new byte[GSI_SIZE];
            data.readFully(gsi);
            String dfc = new String(gsi, 3, 8, StandardCharsets.US_ASCII);
            if (!dfc.startsWith("STL"))
                throw new IOException("Not an EBU STL file: " + dfc);
            // Disk format code "STL25.01" or "STL30.01"
            int fps = dfc.startsWith("STL30") ? 30 : 25;
            // Bytes 256 to 263 hold the start of programme as "HHMMSSFF", and it is subtracted
            // from every TTI time. For example, "10000000" takes 36000000 ms off each time.
            long programmeStart = parseGsiTime(new String(gsi, 256, 8, StandardCharsets.US_ASCII), fps);

            StlSubtitles subtitles = new StlSubtitles();
            byte[] tti = new byte[TTI_SIZE];
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // start < 0 means no subtitle is open, as at the beginning of the stream. The next
            // block that is not user data sets both times, and later blocks of the same subtitle
            // keep them.
            long start = -1, end = 0;
            while (readBlock(data, tti)) {
                int ebn = tti[3] & 0xFF;
                if (ebn == 0xFE) // user data
                    continue;
                if (start < 0) {
                    start = ttiTime(tti, 5, fps) - programmeStart;
                    end = ttiTime(tti, 9, fps) - programmeStart;
                }
                // The 112-byte text field (bytes 16 to 127) of every block of a subtitle is
                // concatenated before decoding, so a line may span blocks.
                text.write(tti, 16, TTI_SIZE - 16);
                if (ebn == 0xFF) { // last block of this subtitle
                    subtitles.captions.add(new Caption(new TimeCode(start), new TimeCode(end), decodeText(text.toByteArray())));
                    text.reset();
                    start = -1;
                }
            }
            // List.sort is stable, so captions with the same start keep their file order.
            subtitles.captions.sort((a, b) -> Long.compare(a.getStart().toMilliseconds(), b.getStart().toMilliseconds()));
            return subtitles;
        } finally {
            in.close();
        }
    }

    private static boolean readBlock(DataInputStream data, byte[] block) throws IOException {
        // A short final block, with fewer than 128 bytes left, ends the loop just as the end of
        // the stream does.
        int n = data.readNBytes(block, 0, block.length);
        return n == block.length;
    }

    /** Time code "HHMMSSFF" of the GSI block, 0 when missing. */
    private static long parseGsiTime(String hhmmssff, int fps) {
        try {
            return toMillis(Integer.parseInt(hhmmssff.substring(0, 2)), Integer.parseInt(hhmmssff.substring(2, 4)),
                    Integer.parseInt(hhmmssff.substring(4, 6)), Integer.parseInt(hhmmssff.substring(6, 8)), fps);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Binary time code of a TTI block: hours, minutes, seconds, frames. */
    private static long ttiTime(byte[] tti, int at, int fps) {
        return toMillis(tti[at], tti[at + 1], tti[at + 2], tti[at + 3], fps);
    }

    private static long toMillis(int h, int m, int s, int f, int fps) {
        // Example: 01:02:03 and frame 12 at 25 fps give 3723000 + 480 = 3723480 ms; the frame part
        // is cut to whole milliseconds.
        return ((h * 60L + m) * 60 + s) * 1000 + f * 1000L / fps;
    }

    /**
     * Text field: 0x8A breaks the line; other control codes (teletext 0x00-0x1F, 0x80-0x9F such
     * as italics and the 0x8F filler) are dropped. Empty lines are left out.
     */
    static String decodeText(byte[] field) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // The loop runs one step past the end with an assumed 0x8A, so the bytes after the last
        // real 0x8A are flushed as a line like any other.
        for (int i = 0; i <= field.length; i++) {
            int b = i < field.length ? field[i] & 0xFF : 0x8A;
            if (b == 0x8A) {
                String s = decodeLine(line.toByteArray()).trim();
                if (!s.isEmpty())
                    lines.add(s);
                line.reset();
            } else if (b >= 0x20 && (b < 0x80 || b > 0x9F)) {
                line.write(b);
            }
        }
        return String.join("<br>", lines);
    }

    private static String decodeLine(byte[] bytes) throws IOException {
        int length = bytes.length;
        // an accent must be followed by its letter
        if (length > 0 && (bytes[length - 1] & 0xFF) >= 0xC1 && (bytes[length - 1] & 0xFF) <= 0xCF)
            length--;
        // Each line gets a new decoder, so no decoder state carries over from one line into the
        // next.
        CharsetDecoder decoder = new SubtitleCharset("ISO-6937", new String[0]).newDecoder();
        // room for the "@c#" markers, which take three chars for two bytes
        CharBuffer out = CharBuffer.allocate(length * 2);
        decoder.decode(ByteBuffer.wrap(bytes, 0, length), out, true);
        out.flip();
        return out.toString();
    }
}
