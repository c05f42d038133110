package pl.quadetec.subtitles.Utils.charset;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.text.Normalizer;

public class SubtitleDecoder extends CharsetDecoder {

    public SubtitleDecoder(SubtitleCharset cs) {
        super(cs, 1.0f, 1.0f);
    }

    @Override
    public CoderResult decodeLoop(ByteBuffer bb, CharBuffer cb) {
        int mark = bb.position();
        try {
            while (bb.hasRemaining()) {
                mark = bb.position();
                int in = bb.get() & 0xFF;
                // These bytes are accents that come before their base letter. The pair is rebuilt
                // as base letter then combining mark so that it can be normalized.
                if ((in >= 0xC1 && in <= 0xC8) || (in >= 0xCA && in <= 0xCB) ||
                        (in >= 0xCD && in <= 0xCF)) {
                    // build diacritic character
                    String buildStr = String.format("%s%s",
                            (char)bb.get(),
                            (char)CharMap.toUnicode(in));

                    // these accents are decomposed instead of composed
                    if (in >= 0xCD && in <= 0xCF) {
                        buildStr = Normalizer.normalize(buildStr,
                            Normalizer.Form.NFD);

                    // combinations with 'c' or 'C' become placeholder markers
                    } else if (buildStr.contains("c")) {
                        buildStr = "@c#";
                    } else if (buildStr.contains("C")) {
                        buildStr = "@C#";

                    } else {
                        buildStr = Normalizer.normalize(buildStr,
                            Normalizer.Form.NFC);
                    }
                    cb.put(buildStr);
                } else {
                    // map non-diacritic characters using translation table
                    cb.put((char)CharMap.toUnicode(in));
                }
            }
        } catch (BufferOverflowException e) {
            // A full output buffer is reported to the caller as OVERFLOW; the bytes that were not
            // written are given back.
            bb.position(mark);
            return CoderResult.OVERFLOW;
        } catch (BufferUnderflowException e) {
            // An accent at the end of the input is given back to wait for its base letter.
            bb.position(mark);
            return CoderResult.UNDERFLOW;
        }
        // All input bytes were consumed.
        return CoderResult.UNDERFLOW;
    }

}
