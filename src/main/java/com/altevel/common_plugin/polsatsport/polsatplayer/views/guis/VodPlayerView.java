/*
 * Abstract base for the VOD controls: it finds the shared HUD views, replays a saved
 * PlayerGuiState onto them, and routes taps to playback, full-screen handling and an overlay of
 * panels. Subclasses supply the layout id, the bottom height and the full-screen click behaviour,
 * and must call bindViews before bindClickListeners. Player callbacks update the HUD through post,
 * handler.post or runOnUiThread, so they may arrive off the UI thread. The overlay is one options
 * layout whose four panels are switched by openPanel and hideOptionsPanel, which also record the
 * shown panel in state.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.views.guis;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altevel.common_plugin.CommonApplication;
import com.altevel.common_plugin.DrawableRes;
import com.altevel.common_plugin.ResourceIds;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.adapter.QualityAdapter;
import com.altevel.common_plugin.polsatsport.adapter.ShareAdapter;
import com.altevel.common_plugin.polsatsport.data.article.ArticleAction;
import com.altevel.common_plugin.polsatsport.data.article.ArticleItem;
import com.altevel.common_plugin.polsatsport.data.article.ArticleMetadata;
import com.altevel.common_plugin.polsatsport.eventbus.EventBusEvent;
import com.altevel.common_plugin.polsatsport.utils.AppUtils;
import com.altevel.common_plugin.polsatsport.utils.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexigui.PlaybackController;
import pl.prinodex.flexigui.utils.DisplayUtils;
import pl.prinodex.flexigui.utils.PercentUtils;
import pl.prinodex.flexigui.utils.SourceListener;
import pl.prinodex.flexigui.utils.TimeFormat;

import java.util.List;

public abstract class VodPlayerView extends AbstractPlayerGui implements ShareAdapter.OnShareClickListener, QualityAdapter.OnQualitySelectedListener {


    /**
     * Names the optionsLayout child that is showing; state.shownPanel holds it while the overlay
     * is open and is set back to null by hideOptionsPanel.
     */
    public enum OverlayPanel {
        SHARE, FONT_SIZE, QUALITY, INFO
    }

    public ImageButton playPauseButton;
    public TextView playingPositionText;
    public TextView videoLengthText;
    public ImageButton volumeButton;
    public SeekBar seekBar;
    public RelativeLayout bottomLayout;
    public TextView titleText;
    public ImageButton backButton;
    public ImageButton fullscreenButton;
    public ImageButton shareButton;
    public TextView qualityText;
    public View infoView;
    /**
     * Kept so share data set before bindViews creates shareAdapter is still applied when the
     * adapter is made.
     */
    public ShareAdapter.ShareData shareItem;
    public QualityAdapter qualityAdapter;
    public ImageButton closeButton;
    public RelativeLayout optionsLayout;
    public ScrollView infoScrollView;
    public LinearLayout fontSizeLayout;
    public LinearLayout qualityLayout;
    public RelativeLayout shareOptionLayout;
    public RecyclerView shareRecyclerView;
    public RecyclerView qualityRecyclerView;
    public ShareAdapter shareAdapter;
    /**
     * Compared case-insensitively as a prefix of getDeviceName() in bindViews; a match hides the
     * share button.
     */
    public String deviceNameMarker = "HUAWEI";
    public boolean playing = false;
    public ArticleMetadata videoInfo;
    public TextView videoTitleInfoText;
    public ImageView ageImage;
    public TextView dateText;
    public TextView contentText;
    public LinearLayout dateLayout;
    public View ageView;
    /**
     * Run by the back button; while this is null a back tap does nothing.
     */
    public Runnable onBackAction;
    /**
     * Both are found in bindViews: midrollLayout holds the ad markers, and sandBox gets the
     * subclass sandbox listener and is returned by getSandBox.
     */
    public RelativeLayout midrollLayout, sandBox;


    /**
     * Binds no views; each concrete subclass calls bindViews and bindClickListeners after this
     * returns.
     */
    public VodPlayerView(final Context context, PlayerGuiState initialState, SourceListener sourceListener) {
        super(context, initialState, sourceListener);
        shareItem = null;
    }


    @Override
    public abstract int getBottomHeight();

    /**
     * Returns the model alone when it starts with the manufacturer string (case-sensitive),
     * otherwise the manufacturer alone, capitalized; with manufacturer "maker", model "maker Z9"
     * gives "Maker Z9" and model "Z9" gives "Maker".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer);
        }
    }

    /**
     * Finds every HUD view, then replays state so a new GUI shows the same playing flag, progress,
     * ad markers, share data and quality; the view fields stay null until this runs.
     */
    public void bindViews() {
        playPauseButton = findViewById(ViewIds.gui_vod_play_pause);
        playingPositionText = findViewById(ViewIds.gui_vod_playing_position);
        volumeButton = findViewById(ViewIds.gui_vod_audio_volume);
        videoLengthText = findViewById(ViewIds.gui_vod_video_length);
        sandBox = findViewById(ViewIds.gui_sandbox);
        midrollLayout = findViewById(ViewIds.video_BottomHud_Midroll);
        seekBar = findViewById(ViewIds.video_BottomHud_SeekBar);
        fullscreenButton = findViewById(ViewIds.video_BottomHud_Fullscreen);
        bottomLayout = findViewById(ViewIds.gui_bottom);
        titleText = findViewById(ViewIds.gui_vod_title);
        backButton = findViewById(ViewIds.gui_vod_back);
        shareButton = findViewById(ViewIds.gui_vod_share);
        qualityText = findViewById(ViewIds.gui_vod_quality);
        infoView = findViewById(ViewIds.gui_vod_info);

        optionsLayout = findViewById(ViewIds.rl_options);
        infoScrollView = findViewById(ViewIds.sv_info);
        fontSizeLayout = findViewById(ViewIds.ll_fontSize);
        qualityLayout = findViewById(ViewIds.ll_quality);
        shareOptionLayout = findViewById(ViewIds.rl_shareOption);

        videoTitleInfoText = findViewById(ViewIds.tv_videoTitleInfo);
        ageImage = findViewById(ViewIds.iv_age);
        dateText = findViewById(ViewIds.tv_date);
        contentText = findViewById(ViewIds.tv_content);
        closeButton = findViewById(ViewIds.iv_close);
        dateLayout = findViewById(ViewIds.ll_date);
        ageView = findViewById(ViewIds.rl_age);
        shareRecyclerView = findViewById(ViewIds.rv_share);
        qualityRecyclerView = findViewById(ViewIds.rv_quality);
        // Called only for its side effect; the height is discarded, and in AdaptiveVodPlayerView
        // the call measures bottomLayout early.
        getBottomHeight();

        if (getDeviceName().toLowerCase().startsWith(deviceNameMarker.toLowerCase())) {
            shareButton.setVisibility(View.GONE);
        }
        // When called from a constructor, playing is still false, so onCompleted sets the flag and
        // shows the pause icon for a saved playing state.
        if (state.playing) {
            onCompleted();
        }
        // Progress is replayed unless position is 0 and duration is exactly -80L at the same time.
        if (state.position != 0 || state.duration != -80L) {
            onProgress(state.position, state.duration);
        }
        if (state.adPositions != null) {
            drawAdMarkers(state.adPositions);
        }

        shareAdapter = new ShareAdapter(this);
        shareRecyclerView.setAdapter(shareAdapter);
        if (shareItem != null) {
            shareAdapter.setData(shareItem);
        }
        CommonApplication.getInstance();
        // Four share columns on tablets, three otherwise.
        shareRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), CommonApplication.isTablet() ? 4 : 3, GridLayoutManager.VERTICAL, false));
        shareRecyclerView.setMotionEventSplittingEnabled(true);

        qualityAdapter = new QualityAdapter(getContext(), this);
        qualityRecyclerView.setAdapter(qualityAdapter);
        qualityRecyclerView.setHasFixedSize(true);
        qualityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Restores the quality list, selection and label when the base already has qualities;
        // otherwise onQualitiesAvailable fills them in later.
        if (getAvailableQualities() != null) {
            qualityAdapter.setQualities(getAvailableQualities());
            qualityAdapter.setSelectedQuality(getSelectedQuality());
            updateQuality(getSelectedQuality());
        }
    }

    @Override
    public abstract int getId();

    /**
     * Refills the info panel from videoInfo each time INFO opens; it does nothing until
     * setVideoInfo has supplied metadata.
     */
    public void fillVideoInfo() {
        if (videoInfo != null) {
            videoTitleInfoText.setText(videoInfo.getId());
            titleText.setText(videoInfo.getId());
            contentText.setText(TextUtils.isEmpty(videoInfo.getTitle()) ? "" : videoInfo.getTitle());

            // A null or empty slug hides the date row; otherwise it is parsed as
            // yyyy-MM-dd'T'HH:mm:ss'Z' and shown as yyyy-MM-dd HH:mm:ss.
            if (TextUtils.isEmpty(videoInfo.getSlug())) {
                dateLayout.setVisibility(View.GONE);
                dateText.setText(ResourceIds.no_date);
            } else {
                dateLayout.setVisibility(View.VISIBLE);
                dateText.setText(AppUtils.formatDate(AppUtils.parseDate(videoInfo.getSlug(), "yyyy-MM-dd'T'HH:mm:ss'Z'"), "yyyy-MM-dd HH:mm:ss"));
            }

            ageView.setVisibility(View.VISIBLE);
            // ageView is made visible first, and only the values 7, 12, 16 and 18 load a matching
            // badge; any other value hides ageView again.
            switch (videoInfo.getIndex()) {
                case 7:
                    ImageLoader.loadDrawableInto(getContext(), DrawableRes.age_restriction_7, ageImage);
                    break;
                case 12:
                    ImageLoader.loadDrawableInto(getContext(), DrawableRes.age_restriction_12, ageImage);
                    break;
                case 16:
                    ImageLoader.loadDrawableInto(getContext(), DrawableRes.age_restriction_16, ageImage);
                    break;
                case 18:
                    ImageLoader.loadDrawableInto(getContext(), DrawableRes.age_restriction_18, ageImage);
                    break;
                default:
                    ageView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public abstract View.OnClickListener getOnClickListener();

    @Override
    public void setControlsVisible(boolean visible) {

    }

    @Override
    public void onSandboxDismissed()  {

    }

    /**
     * Every target here is a field set in bindViews, so that must run first; shareButton gets its
     * listener even when it is hidden. Info, quality, share and close all use panelClickListener,
     * which tells them apart by view id.
     */
    public void bindClickListeners() {
        playPauseButton.setOnClickListener(this.playPauseClickListener);
        volumeButton.setOnClickListener(this.volumeClickListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        sandBox.setOnClickListener(getSandboxClickListener());
        fullscreenButton.setOnClickListener(getOnClickListener());
        backButton.setOnClickListener(backClickListener);

        infoView.setOnClickListener(panelClickListener);
        qualityText.setOnClickListener(panelClickListener);
        shareButton.setOnClickListener(panelClickListener);
        closeButton.setOnClickListener(panelClickListener);

        // A tap on optionsLayout itself closes the overlay, just as the close button does.
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOptions(VodPlayerView.this);
            }
        });
    }

    /**
     * Runs on the UI thread when onBuffer posts it; the volume icon is refreshed only while
     * controls are visible.
     */
    public void updateProgress(long position, long duration) {
        if (isControlsVisible()) {
            PlayerUtils.updateVolumeIcon(volumeButton, getContext());

        }
        if (duration != -80L) {
            playingPositionText.setText(TimeFormat.formatTimeOfDay(duration));

        } else {
            playingPositionText.setText(TimeFormat.formatDuration(position));
        }
        // The bar is left alone during a seek so it does not jump under the user's drag.
        if (!seeking) {
            seekBar.setProgress(PercentUtils.percent(position, state.position));
        }
        // Each call with a positive position posts a new EventBusEvent.
        if (position > 0) {
            EventBus.getDefault().post(new EventBusEvent());
        }
    }

    /**
     * Returns "" for null or empty input and changes only the first character; "maker" becomes
     * "Maker", and "Maker" is returned as is.
     */
    public final String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Writes the panel and controlsVisible = true into state before showing it, so state matches
     * the screen.
     */
    public final void openPanel(OverlayPanel panel) {
        state.shownPanel = panel;
        state.controlsVisible = true;
        showPanelLayout(panel);


    }

    /**
     * Cancels a pending hide so the panel stays up, hides all four panels, then shows only the
     * requested one; INFO refreshes its text before it appears.
     */
    public final void showPanelLayout(OverlayPanel panel) {
        cancelHideTimer();
        optionsLayout.setVisibility(VISIBLE);
        infoScrollView.setVisibility(GONE);
        fontSizeLayout.setVisibility(GONE);
        qualityLayout.setVisibility(GONE);
        shareOptionLayout.setVisibility(GONE);

        switch (panel) {
            case SHARE:
                shareOptionLayout.setVisibility(VISIBLE);
                break;
            case FONT_SIZE:
                fontSizeLayout.setVisibility(VISIBLE);
                break;
            case QUALITY:
                qualityLayout.setVisibility(VISIBLE);
                break;
            case INFO:
                fillVideoInfo();
                infoScrollView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Cancelling first leaves at most one hideRunnable queued, so each call restarts the
     * HIDE_DELAY_MS countdown instead of adding a second one.
     */
    public void scheduleHide() {
        cancelHideTimer();
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    public void cancelHideTimer() {
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Landscape shows the small-screen icon and any other orientation shows the full-screen icon,
     * replacing whatever bindViews set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullscreenButton.setImageResource(DrawableRes.player_smallscreen_btn);

        } else {
            fullscreenButton.setImageResource(DrawableRes.player_fullscreen_btn);
        }
    }

    @Override
    public RelativeLayout getSandBox() {
        return sandBox;
    }

    public View.OnClickListener panelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.gui_vod_info) {
                openOptions(VodPlayerView.this, OverlayPanel.INFO);

            } else if (id == ViewIds.iv_close) {
                closeOptions(VodPlayerView.this);

            } else if (id == ViewIds.gui_vod_share) {
                openOptions(VodPlayerView.this, OverlayPanel.SHARE);

            } else if (id == ViewIds.gui_vod_quality) {
                // The quality panel opens only with two or more qualities; with a null list or a
                // single entry the tap is ignored.
                if (getAvailableQualities() != null && getAvailableQualities().size() > 1) {
                    openOptions(VodPlayerView.this, OverlayPanel.QUALITY);
                }
            }
        }
    };

    public static void closeOptions(VodPlayerView vodPlayerView) {
        vodPlayerView.hideOptionsPanel();
    }

    public static void openOptions(VodPlayerView vodPlayerView, OverlayPanel panel) {
        vodPlayerView.openPanel(panel);
    }

    /**
     * Used for close taps and after share and quality picks; it starts the hide countdown, then
     * undoes what openPanel wrote into state.
     */
    public final void hideOptionsPanel() {


        scheduleHide();


        optionsLayout.setVisibility(GONE);
        state.shownPanel = null;
        state.controlsVisible = false;
    }

    public View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while flexiObject reports play/pause as disabled.
            if (flexiObject.isPlayPauseEnabled()) {

                guiListener.stop();
                resetHideTimer();

            }
        }
    };

    @Override
    public SeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    public ImageButton getVolumeButton() {
        return volumeButton;
    }

    /**
     * Works before or after bindViews: the item is stored for bindViews and also pushed to the
     * adapter once that exists. item must not be null, because its URL is logged.
     */
    public void setShareItem(ShareAdapter.ShareData item) {
        this.shareItem = item;
        Log.d("Share Item", "share item " + item.getUrl());
        if (shareAdapter != null) {
            shareAdapter.setData(item);
        }
    }

    public static QualityAdapter getQualityAdapter(VodPlayerView vodPlayerView) {
        return vodPlayerView.qualityAdapter;
    }

    /**
     * Posted to handler so it can be called from any thread; old markers are removed first, so a
     * redraw does not stack duplicates.
     */
    public void drawAdMarkers(final List<Integer> positions) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (midrollLayout.getChildCount() > 0) {
                    midrollLayout.removeAllViews();
                }
                for (int pos : positions) {
                    // Integer math, with pos treated as a percentage of playerSize[0]. For
                    // example, 800 * 25 / 100 gives a 200 px left margin.
                    int offset = state.playerSize[0] * pos / 100;
                    ImageView imageView = new ImageView(getContext());
                    // Each marker is a 7 dp square image placed only by its left margin.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(7), DisplayUtils.dpToPx(7));
                    layoutParams.setMargins(offset, 0, 0, 0);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageDrawable(getContext().getResources().getDrawable(DrawableRes.player_thumb));
                    midrollLayout.addView(imageView);
                }
            }
        });
    }

    /**
     * Before bindViews, midrollLayout is null, so drawing is skipped here and bindViews draws from
     * state.adPositions instead.
     */
    @Override
    public void setAdPositions(List<Integer> positions) {
        super.setAdPositions(positions);
        if (midrollLayout != null && state.adPositions != null) {
            drawAdMarkers(state.adPositions);
        }
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onBackAction != null) {
                onBackAction.run();
            }
        }
    };

    public void setOnBackAction(Runnable onBackAction) {
        this.onBackAction = onBackAction;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Must be set before a play/pause tap or a quality pick, since both call guiListener.
     */
    @Override
    public void setGuiEventListener(PlaybackController listener) {
        this.guiListener = listener;
    }

    /**
     * Takes effect the next time INFO opens, when fillVideoInfo reads it.
     */
    public void setVideoInfo(ArticleMetadata videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Needs bindViews first, because qualityAdapter is created there; a null list leaves the
     * adapter and label unchanged.
     */
    @Override
    public void onQualitiesAvailable(List<Quality> qualities, Quality selectedQuality) {
        super.onQualitiesAvailable(qualities, selectedQuality);
        if (qualities != null) {
            qualityAdapter.setQualities(qualities);
            qualityAdapter.setSelectedQuality(selectedQuality);
            updateQuality(selectedQuality);
        }
    }

    /**
     * Records the choice in the base, updates the label and adapter, closes the overlay, and only
     * then asks the controller to switch.
     */
    @Override
    public void onQualitySelected(Quality quality) {
        this.setSelectedQuality(quality);
        this.updateQuality(quality);
        hideOptionsPanel();
        guiListener.setQuality(quality);
    }

    /**
     * Casts the context to Activity, so the view must be built with an Activity context, and runs
     * on its UI thread. A null quality still goes to the adapter but keeps the old label.
     */
    public final void updateQuality(final Quality quality) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getQualityAdapter(VodPlayerView.this) != null) {
                    getQualityAdapter(VodPlayerView.this).setSelectedQuality(quality);
                }
                if (quality != null) {
                    qualityText.setText(quality.getName());
                }

            }
        });
    }

    /**
     * Posted to the view's queue; the secondary progress is left as it is while state.position is
     * 0.
     */
    @Override
    public void onSeek(long currentPositionMs) {
        post(new Runnable() {
            @Override
            public void run() {
                if (state.position != 0) {
                    seekBar.setSecondaryProgress(PercentUtils.percent(currentPositionMs, state.position));
                }
            }
        });

    }

    /**
     * The base handles the callback first, then the length label is set on the UI thread.
     */
    @Override
    public void onProgress(long currentPositionMs, long duration) {
        super.onProgress(currentPositionMs, duration);

        post(new Runnable() {
            @Override
            public void run() {
                // Unless duration is exactly -80L, the label shows duration through
                // formatTimeOfDay; at -80L it shows the current position through formatDuration.
                if (duration != -80L) {
                    videoLengthText.setText(TimeFormat.formatTimeOfDay(duration));

                } else {
                    videoLengthText.setText(TimeFormat.formatDuration(currentPositionMs));
                }
            }
        });
    }

    /**
     * After the base handles it, the whole progress HUD is refreshed on the UI thread through
     * updateProgress.
     */
    @Override
    public void onBuffer(long position, long duration) {

        super.onBuffer(position, duration);


        post(new Runnable() {
            @Override
            public void run() {
                updateProgress(position, duration);
            }
        });

    }

    /**
     * Auto-hide is off in this base; SettingsVodPlayerView turns it on.
     */
    @Override
    public boolean canAutoHide() {
        return false;
    }

    /**
     * The playing flag makes onError and onCompleted alternate. Each acts only when the flag has
     * the opposite value, so repeated calls post nothing. state.playing is kept equal to playing.
     */
    @Override
    public void onError() {
        if (!playing) {
            return;
        }
        playing = false;
        state.playing = false;
        // The flags change at once and only the icon swap is posted, so a second call made before
        // the post runs is still ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                playPauseButton.setImageDrawable(getResources().getDrawable(DrawableRes.player_play_btn));
            }
        });
    }

    @Override
    public void onCompleted() {
        if (playing) {
            return;
        }
        playing = true;
        state.playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Subscribers to String events receive "onPlay" each time the flag turns true.
                EventBus.getDefault().post("onPlay");
                playPauseButton.setImageDrawable(getResources().getDrawable(DrawableRes.player_pause_btn));
            }
        });
    }

    /**
     * COPY_LINK copies url to the clipboard under the item title, shows a toast and closes the
     * overlay; any other action sends url as plain text to the package named by item.getLink() in
     * lower case.
     */
    @Override
    public void onShare(ArticleItem item, String url) {
        if (item.getAction() == ArticleAction.COPY_LINK) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(item.getTitle(), url);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), ResourceIds.copied, Toast.LENGTH_SHORT).show();
            hideOptionsPanel();
        } else {
            // The overlay is hidden before the attempt, so it stays closed when startActivity
            // throws; the exception is printed and nothing else happens.
            try {
                hideOptionsPanel();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                sendIntent.setPackage(item.getLink().toLowerCase());
                getContext().startActivity(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
