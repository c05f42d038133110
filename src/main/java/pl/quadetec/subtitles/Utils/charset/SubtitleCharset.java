/*
 * Charset whose decoding and encoding are done by SubtitleDecoder and SubtitleEncoder, with a new
 * one made on each request. contains reports true only for a charset named US-ASCII, the single
 * entry in supportedNames.
 */
package pl.quadetec.subtitles.Utils.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.List;

public class SubtitleCharset extends Charset {

    public static final List supportedNames = Arrays.asList(
        "US-ASCII"
    );

    public SubtitleCharset(String canonicalName, String[] aliases) {
        super(canonicalName, aliases);
    }

    @Override
    public boolean contains(Charset cs) {
        return supportedNames.contains(cs.name());
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new SubtitleDecoder(this);
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new SubtitleEncoder(this);
    }
}
