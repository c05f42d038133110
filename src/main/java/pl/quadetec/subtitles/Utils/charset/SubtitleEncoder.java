/*
 * Encodes text into single bytes, writing an accent byte before its base letter for accented
 * characters and mapping other characters through CharMap.
 */
package pl.quadetec.subtitles.Utils.charset;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.text.Normalizer;

public class SubtitleEncoder extends CharsetEncoder {

    public SubtitleEncoder(SubtitleCharset cs) {
        super(cs, 2.0f, 2.0f);
    }

    @Override
    public CoderResult encodeLoop(CharBuffer cb, ByteBuffer bb) {
        int cbMark = cb.position(), bbMark = bb.position();
        try {
            while (cb.hasRemaining()) {
                cbMark = cb.position();
                bbMark = bb.position();
                char in = cb.get();
                int bin = in;
                String normalized = Normalizer.normalize(String.valueOf(in),
                        Normalizer.Form.NFD);
                // A char that NFD splits into a base and one combining mark becomes two bytes,
                // mark first: é (U+00E9) gives U+0301, which CharMap maps to 0xC2, and then e.
                // Other chars pass through CharMap, unchanged if unmapped, and are cut to their
                // low 8 bits.
                if (normalized.length() == 2) {
                    bb.put((byte)CharMap.toCode(normalized.charAt(1)));
                    bin = normalized.charAt(0);
                } else {
                    bin = CharMap.toCode(bin);
                }
                bb.put((byte)bin);
            }
        } catch (BufferOverflowException e) {
            // The char that did not fit is given back whole, with any accent byte written for it.
            cb.position(cbMark);
            bb.position(bbMark);
            return CoderResult.OVERFLOW;
        }
        return CoderResult.UNDERFLOW;
    }

}
