/*
 * Parse result: captions sorted by integer key, and an error report that starts with a heading.
 */
package pl.quadetec.subtitles.Utils;

import java.util.TreeMap;

public class Subtitles{
    public TreeMap<Integer, Caption> captions;
    public String errors;

    public Subtitles(){
        captions = new TreeMap<Integer, Caption>();
        errors = "List of non fatal errors produced during parsing:\n\n";
    }
}
