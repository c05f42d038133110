/*
 * Contract for a player's on-screen controls module and the small types it exchanges with the view
 * that hosts it. A PlayerView attaches and detaches Android views, receives SettingItems to show,
 * is linked to its controls through setControlsListener, and supplies the PlayerSettings saying
 * whether content is VOD, live or advert and whether the view is full or mini. Controls report
 * seek positions in milliseconds through a ProgressListener and subtitle choices through a
 * PlayerMenu, while each SettingItem carries its own SettingChangeListener.
 */
package pl.prinodex.custommodule;

import android.view.View;

import java.util.List;

public interface PlayerControls {

    enum ContentType { VOD, LIVE, ADVERT }
    enum ViewMode { FULL, MINI }

    interface SettingChangeListener {
        void onSettingChange(String key, String item);
    }

    /**
     * Declares no members of its own, so any implementation also serves as a
     * SettingChangeListener.
     */
    interface OnSettingChangeListener extends SettingChangeListener {
    }

    /** An event the player passes to its modules. */
    interface PlayerEvent {
    }

    /**
     * Defaults to VOD and MINI.
     */
    class PlayerSettings {
        public ContentType contentType = ContentType.VOD;
        public ViewMode viewMode = ViewMode.MINI;
    }

    class SettingItem {
        public String title;
        public String selected;
        public String description;
        public List<String> options;
        public SettingChangeListener settingChanged;

        /**
         * Keeps the given references, so later changes to the options list show through this item.
         */
        public SettingItem(String title, String selected, String description, List<String> options, SettingChangeListener settingChanged) {
            this.title = title;
            this.selected = selected;
            this.description = description;
            this.options = options;
            this.settingChanged = settingChanged;
        }

        @Override
        public String toString() {
            return "SettingItem{" +
                    "title='" + title + '\'' +
                    ", selected='" + selected + '\'' +
                    ", description='" + description + '\'' +
                    ", options=" + options +
                    ", settingChanged=" + settingChanged +
                    '}';
        }
    }

    interface PlayerView {
        void attachView(View view);
        void detachView(View view);
        void showSettingItem(SettingItem settingItem);
        void setControlsListener(PlayerControls controls);
        PlayerSettings getSettings();
    }

    interface ProgressListener {
        void onSeekPosition(long positionMillis);
    }

    interface PlayerMenu {
        void onSubChange(int index);
        void onDisableSub();
    }

    void showControls();
    void hide();
    void setTitle(String title);
    void setSize(int width, int height);
    void setProgressListener(ProgressListener listener);
    void setOptionsMenu(PlayerMenu optionsMenu);
    void setTrackEnabled(int trackType, boolean enable);
    void setFullscreen(boolean fullscreen);
    /**
     * The default does nothing, so implementations override it only when they handle events.
     */
    default void onPlayerEvent(PlayerEvent event) {}
    void release();
}
