/*
 * Connects a SubtitleController to a player through the PlayerControls callbacks. The constructor
 * builds a white TextView and passes the controller a listener that draws into it. It then hands
 * over the tracks, which starts loading one, and applies the enabled flag. Once attachPlayer
 * registers the module, setTrackEnabled supplies positions and switches subtitles on or off by
 * view mode and content type. hide adds the track and size settings to the menu, and
 * SettingChangeListener reacts to what the user picks. The TextView joins the player only when the
 * first text arrives, and release drops the references.
 */
package pl.quadetec.subtitles;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidataadapter.media.SubtitleInfo;

public class SubtitleModule implements PlayerControls {

    /**
     * Set by setOptionsMenu; until then every setting change is ignored.
     */
    private PlayerControls.PlayerMenu callback;
    private Context context;

    private String sizeText;
    private List<SubtitleInfo> tracks;

    /**
     * Rebuilt on each addMenuItems, and shown again after a track is picked from the menu.
     */
    private SettingItem sizeOption;

    private SubtitleController controller;
    /**
     * Set by attachPlayer and cleared by release; setTrackEnabled does nothing while it is null.
     */
    private PlayerControls.PlayerView player;
    /**
     * Cleared by release, which turns both listener methods into no-ops.
     */
    private TextView textView;

    public SubtitleModule(String sizeText, List<SubtitleInfo> subtitleInfos, Context context, boolean enabled) {
        this.sizeText = sizeText;
        this.tracks = subtitleInfos;
        this.context = context;

        // listener is a field initializer, so it is already set when the constructor body runs.
        controller = new SubtitleController(listener);
        controller.setTracks(subtitleInfos);
        // Without this the ticker would never show text.
        controller.markStarted();

        createTextView(context);
        // Passing false calls stop, which hides the view through the listener's posted
        // setVisibility.
        setSubtitlesEnabled(enabled);
    }

    /**
     * When enabled, the status shows the selected track's language; otherwise it shows the label
     * that onSettingChange treats as disabling. The size item is added only while enabled.
     */
    private void addMenuItems() {
        String status = "Wyłączone";
        if (controller.isEnabled())
            status = controller.getSelectedTrack().language;
        player.showSettingItem(new SettingItem(context.getString(SubtitleResources.subtitles), status, context.getString(SubtitleResources.select_subtitles), buildLanguageLabels(), new SettingChangeListener() {}));

        sizeOption = new SettingItem(context.getString(SubtitleResources.subtitles_size), this.sizeText, context.getString(SubtitleResources.select_subtitles_size), buildSizeLabels(), new SettingChangeListener() {});
        if (controller.isEnabled()) {
            player.showSettingItem(sizeOption);
        }
    }

    /**
     * White text with a black shadow of radius 1 offset by 3,3; a null sizeText leaves the default
     * size.
     */
    private void createTextView(Context applicationContext) {
        textView = new TextView(applicationContext);
        textView.setShadowLayer(1, 3, 3, Color.BLACK);
        textView.setTextColor(Color.WHITE);
        applySizeText(sizeText);
    }

    /**
     * On the first setText the view is attached to the player and pinned to the bottom centre with
     * wrap-content size; later calls only change the text.
     */
    private SubtitleController.SubtitleListener listener = new SubtitleController.SubtitleListener() {
        @Override
        public void setText(CharSequence text) {
            if(textView==null)
                return;

            if(textView.getParent() == null) {
                player.attachView(textView);

                textView.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                textView.setLayoutParams(params);
            }

            textView.setText(text);
        }

        @Override
        public void setVisibility(final int visibility) {
            // Posted to the main looper, so it can run after release; the null check covers that.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (textView!=null)
                        textView.setVisibility(visibility);
                }
            });
        }
    };

    /**
     * Ordered from largest to smallest; each label must equal a case in applySizeText to take
     * effect.
     */
    private List<String> buildSizeLabels() {
        List<String> list = new ArrayList<>();
        list.add("Bardzo duże");
        list.add("Duże");
        list.add("Średnie");
        list.add("Małe");
        return list;
    }

    /**
     * Positions 0 to n-1 follow track order, and the disabling label is appended last.
     */
    private List<String> buildLanguageLabels() {
        List<String> list = new ArrayList<>();
        for(SubtitleInfo st: tracks)
            list.add(st.language);
        list.add("Wyłączone");
        return list;
    }

    /**
     * Registering the module makes the player call hide, setTrackEnabled and the other controls
     * methods here.
     */
    public void attachPlayer(PlayerControls.PlayerView player) {
        this.player = player;
        this.player.setControlsListener(this);
    }

    @Override
    public void showControls() {
    }

    @Override
    public void hide() {
        // Adds the subtitle and size items each time the controls hide.
        addMenuItems();
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void onPlayerEvent(PlayerControls.PlayerEvent event) {
    }

    @Override
    public void release() {
        player = null;
        callback = null;
        context = null;
        textView = null;
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
    }

    @Override
    public void setOptionsMenu(PlayerMenu menu) {
        this.callback = menu;
    }

    @Override
    public void setTrackEnabled(int second, boolean isEnabled) {
        if (this.player == null)
            return;

        PlayerSettings settings = this.player.getSettings();
        // Subtitles run only in FULL view mode and outside adverts. second is the position in
        // seconds: 12 gives 12000 ms. Steps of 2 s or more exceed the 1500 ms jump limit and clear
        // the text. second*1000 is computed in int, so values above 2147483 overflow.
        if(settings.viewMode == ViewMode.FULL && settings.contentType != ContentType.ADVERT) {
            // start runs on every call, so an earlier setEnabled(true) takes effect at the next
            // position update.
            controller.start();
            controller.updatePosition(second*1000);
        }
        else
            controller.stop();
    }

    /**
     * Maps each label to a size in sp, for example "Duże" to 30; any other label leaves the size
     * unchanged.
     */
    private void applySizeText(String item) {
        if(item==null)
            return;

        switch (item) {
            case "Małe":
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                break;
            case "Średnie":
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                break;
            case "Duże":
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                break;
            case "Bardzo duże":
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                break;
        }
    }

    private void setSubtitlesEnabled(boolean isEnabled) {
        controller.setEnabled(isEnabled);
    }

    /**
     * Keys are compared with the localized resource strings: the subtitles key picks a track or
     * disables, and the size key resizes.
     */
    private class SettingChangeListener implements PlayerControls.OnSettingChangeListener {

        @Override
        public void onSettingChange(String key, String item) {
            if (callback == null)
                return;

            if (key.equals(context.getString(SubtitleResources.subtitles))) {
                // Disabling stops the controller and notifies the callback; menu items already
                // shown stay as they are.
                if(item.equals("Wyłączone")) {
                    setSubtitlesEnabled(false);
                    callback.onDisableSub();
                } else {
                    setSubtitlesEnabled(true);
                    // Every track whose language equals the label is loaded and triggers
                    // onSubChange, so duplicate languages fire more than once.
                    for (int i = 0; i < tracks.size(); i++) {
                        if (tracks.get(i).language.equals(item)) {
                            controller.load(tracks.get(i));
                            callback.onSubChange(i);
                        }
                    }
                    // Shows the size option again, since it appears only while subtitles are on.
                    player.showSettingItem(sizeOption);
                }
            } else if(key.equals(context.getString(SubtitleResources.subtitles_size))) {
                // item must be one of the buildSizeLabels strings for the size to change.
                applySizeText(item);
            }
        }
    };
}
