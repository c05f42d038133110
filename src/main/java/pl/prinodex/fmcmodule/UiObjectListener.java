package pl.prinodex.fmcmodule;

import pl.prinodex.flexidataadapter.media.uiobjects.MediaItem;

/**
 * Callback that receives a MediaItem; NextMaterialLayout calls it when its content is clicked.
 */
public interface UiObjectListener {

    void notifyUiObject(MediaItem mediaItem);
}
