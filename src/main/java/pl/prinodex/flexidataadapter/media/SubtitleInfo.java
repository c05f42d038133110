/*
 * One subtitle track with its URL, language and format, plus helpers that convert the format to
 * and from its lowercase name.
 */
package pl.prinodex.flexidataadapter.media;

public class SubtitleInfo {
    public enum SubtitleFormat {SRT, STL, UNKNOWN}

    public String subtitleUrl;
    public String language;
    public SubtitleFormat format;
    public boolean isDefault;
    public String label = null;
    public boolean isForced = false;

    public SubtitleInfo() {

    }

    /**
     * Returns null for UNKNOWN, which getSubtitles uses to drop the track; format must be set,
     * since a switch on a null enum throws.
     */
    public String formatName() {
        switch (format) {
            case SRT:
                return "srt";
            case STL:
                return "stl";
            default:
                return null;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "SRT" becomes UNKNOWN.
     */
    public void setFormatFromName( String formatName ) {
        format = formatName.equals( "srt" ) ? SubtitleFormat.SRT : formatName.equals( "stl" ) ? SubtitleFormat.STL : SubtitleFormat.UNKNOWN;
    }
}
