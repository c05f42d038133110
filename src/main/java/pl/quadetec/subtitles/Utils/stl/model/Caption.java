/*
 * Stores one subtitle's times and text as given, with no checks, so end may precede start.
 * StlParser gives an empty text when a subtitle has no printable line.
 */
package pl.quadetec.subtitles.Utils.stl.model;

/**
 * One subtitle of an EBU STL file: shown from start to end, text lines joined with "<br>".
 */
public class Caption {
    private final TimeCode start;
    private final TimeCode end;
    private final String text;

    public Caption(TimeCode start, TimeCode end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public TimeCode getStart() {
        return start;
    }

    public TimeCode getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }
}
