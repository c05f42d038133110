package pl.quadetec.subtitles.Utils.charset;

import java.util.HashMap;

/**
 * Two-way table between Unicode code points and single-byte codes. Values not listed pass through
 * unchanged in both directions.
 */
public class CharMap {

    public static HashMap<Integer, Integer> encodeMap = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> decodeMap = new HashMap<Integer, Integer>();
    static {
        addMapping(0x00A4,0xA8); // ¤
        addMapping(0x2018,0xA9); // ‘
        addMapping(0x201C,0xAA); // “
        addMapping(0x2190,0xAC); // ← 
        addMapping(0x2191,0xAD); // ↑ 
        addMapping(0x2192,0xAE); // → 
        addMapping(0x2193,0xAF); // ↓ 
        addMapping(0x00D7,0xB4); // ×
        addMapping(0x00F7,0xB7); // ÷
        addMapping(0x2019,0xB9); // ’
        addMapping(0x201D,0xBA); // ”
        // diacritics
        addMapping(0x0300,0xC1); // ̀ = COMBINING GRAVE ACCENT
        addMapping(0x0301,0xC2); // ́
        addMapping(0x0302,0xC3); // ̂
        addMapping(0x0303,0xC4); // ̃
        addMapping(0x0304,0xC5); // ̄
        addMapping(0x0306,0xC6); // ̆
        addMapping(0x0307,0xC7); // ̇
        addMapping(0x0308,0xC8); // ̈
        addMapping(0x030A,0xCA); // ̊
        addMapping(0x0327,0xCB); // ̧
        // 0xCD-0xCF are the accents the decoder leaves decomposed instead of composing.
        addMapping(0x030B,0xCD); // ̋
        addMapping(0x0328,0xCE); // ̨
        addMapping(0x030C,0xCF); // ̌
        addMapping(0x2015,0xD0); // ―
        addMapping(0x00B9,0xD1); // ¹
        addMapping(0x00AE,0xD2); // ®
        addMapping(0x00A9,0xD3); // ©
        addMapping(0x2122,0xD4); // ™
        addMapping(0x266A,0xD5); // ♪
        addMapping(0x00AC,0xD6); // ¬
        addMapping(0x00A6,0xD7); // ¦

        // Codes without an entry, such as 0xD8-0xDB or 0xE5, decode to the same numeric value.
        addMapping(0x215B,0xDC); // ⅛
        addMapping(0x215C,0xDD); // ⅜
        addMapping(0x215D,0xDE); // ⅝
        addMapping(0x215E,0xDF); // ⅞
        addMapping(0x2126,0xE0); // Ω = OHM SIGN
        addMapping(0x00C6,0xE1); // Æ = LATIN CAPITAL LETTER AE
        addMapping(0x0110,0xE2); // Đ = LATIN CAPITAL LETTER D WITH STROKE
        addMapping(0x00AA,0xE3); // ª
        addMapping(0x0126,0xE4); // Ħ
        addMapping(0x0132,0xE6); // Ĳ
        addMapping(0x013D,0xE7); // Ľ = LATIN CAPITAL LETTER L WITH CARON
        addMapping(0x0141,0xE8); // = LATIN CAPITAL LETTER L WITH STROKE
        addMapping(0x00D8,0xE9); // Ø = LATIN CAPITAL LETTER O WITH STROKE
        addMapping(0x0152,0xEA); // Œ = LATIN CAPITAL LIGATURE OE
        addMapping(0x00BA,0xEB); // º = MASCULINE ORDINAL INDICATOR
        addMapping(0x00DE,0xEC); // Þ = LATIN CAPITAL LETTER THORN
        addMapping(0x0166,0xED); // Ŧ = LATIN CAPITAL LETTER T WITH STROKE
        addMapping(0x014A,0xEE); // Ŋ = LATIN CAPITAL LETTER ENG
        addMapping(0x0149,0xEF); // ŉ = LATIN SMALL LETTER N PRECEDED BY APOSTROPHE
        addMapping(0x0138,0xF0); // ĸ = LATIN SMALL LETTER KRA
        addMapping(0x00E6,0xF1); // æ = LATIN SMALL LETTER AE
        addMapping(0x0111,0xF2); // đ = LATIN SMALL LETTER D WITH STROKE
        addMapping(0x00F0,0xF3); // ð = LATIN SMALL LETTER ETH
        addMapping(0x0127,0xF4); // ħ = LATIN SMALL LETTER H WITH STROKE
        addMapping(0x0131,0xF5); // ı = LATIN SMALL LETTER DOTLESS I
        addMapping(0x0133,0xF6); // ĳ = LATIN SMALL LIGATURE IJ
        addMapping(0x0140,0xF7); // ŀ = LATIN SMALL LETTER L WITH MIDDLE DOT
        addMapping(0x0142,0xF8); // ł = LATIN SMALL LETTER L WITH STROKE
        addMapping(0x00F8,0xF9); // ø = LATIN SMALL LETTER O WITH STROKE
        addMapping(0x0153,0xFA); // œ = LATIN SMALL LIGATURE OE
        addMapping(0x00DF,0xFB); // ß = LATIN SMALL LETTER SHARP S
        addMapping(0x00FE,0xFC); // þ = LATIN SMALL LETTER THORN
        addMapping(0x0167,0xFD); // ŧ = LATIN SMALL LETTER T WITH STROKE
        addMapping(0x014B,0xFE); // ŋ = LATIN SMALL LETTER ENG
        addMapping(0x00AD,0xFF); // ­
    }

    /**
     * Writes both directions at once. The two maps stay exact inverses only while no code point
     * and no code is added twice, since a repeat keeps only the last entry.
     */
    public static void addMapping(int unicode, int code) {
        encodeMap.put(unicode, code);
        decodeMap.put(code, unicode);
    }

    /**
     * Unmapped codes come back unchanged, e.g. 0x41 stays 'A', while 0xA8 becomes 0x00A4.
     */
    public static int toUnicode(int in) {
        if (!decodeMap.containsKey(in)) {
            return in;
        }
        return decodeMap.get(in);
    }

    /**
     * Inverse of toUnicode, e.g. 0x2019 gives 0xB9, while unmapped values such as 0x61 come back
     * as they are.
     */
    public static int toCode(int in) {
        if (!encodeMap.containsKey(in)) {
            return in;
        }
        return encodeMap.get(in);
    }

}
