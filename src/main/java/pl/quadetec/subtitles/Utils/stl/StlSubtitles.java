/*
 * Holds the captions StlParser adds; getCaptions returns the list itself, not a copy, so changes
 * made through it show in this object.
 */
package pl.quadetec.subtitles.Utils.stl;

import java.util.ArrayList;
import java.util.List;

import pl.quadetec.subtitles.Utils.stl.model.Caption;

/**
 * The captions of one EBU STL file in time order.
 */
public class StlSubtitles {
    final List<Caption> captions = new ArrayList<>();

    public List<Caption> getCaptions() {
        return captions;
    }
}
