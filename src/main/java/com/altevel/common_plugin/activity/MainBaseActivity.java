/*
 * Wires a PreplayPlayer into a Flutter host activity. onCreate builds a full-size player container
 * with an error text on top, hooks up the player's callbacks and the EventBus, reads the current
 * and next items from the intent and starts playback. Replays, errors and fragment attachment come
 * back through playerListener, and a PlayerFragmentEvent swaps in the next item and restarts
 * through the same path. Lifecycle calls are forwarded to the player. The file picker pairs
 * openImagePicker with onActivityResult through filePathCallback, which a caller must set first.
 */
package com.altevel.common_plugin.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.PlayerFragmentEvent;
import com.altevel.common_plugin.polsatsport.data.article.Media;
import com.altevel.common_plugin.polsatsport.data.article.NextMaterial;
import com.altevel.common_plugin.polsatsport.polsatplayer.PlayerHost;
import com.altevel.common_plugin.polsatsport.polsatplayer.PreplayPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import pl.mitenor.webview_plugin.data.local.StringMatcher;
import pl.prinodex.flexiplayercore.player.PlayerError;
import pl.prinodex.love_island.R;

/**
 * Flutter host activity of the app: keeps the engine, matches web view URLs against their base URL
 * and opens the system file picker for the web view. It is also the player's main UI: it plays the
 * media item that its launch intent names (a preplay URL as media id, an embedded preplay JSON, or a
 * cpid with its path, and the link it shares) in its player container and shows the errors the
 * player reports. The same extras prefixed with EXTRA_NEXT, with a title, category and image, name
 * the item the next-material overlay offers; it plays when the player hands it on.
 */
public abstract class MainBaseActivity extends FlutterFragmentActivity implements PlayerHost {
    /**
     * This request code lets onActivityResult tell the picker's result apart from any other.
     */
    private static final int PICK_FILES = 1001;
    public static final String EXTRA_MEDIA_ID = "mediaId";
    public static final String EXTRA_PREPLAY_JSON = "preplayJson";
    public static final String EXTRA_CPID = "cpid";
    public static final String EXTRA_CPID_PATH = "cpidPath";
    public static final String EXTRA_SHARE_URL = "shareUrl";
    /**
     * The next item's extras carry this prefix, e.g. next.mediaId or next.title; the bare names
     * describe the item to play now.
     */
    public static final String EXTRA_NEXT = "next.";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_IMAGE = "image";

    public PreplayPlayer player;
    private Media media;
    private Media nextMedia;
    /** Shows the errors the player reports. */
    public TextView messageView;

    /**
     * Shared by the player and by onPlayerFragmentEvent, which reuses its replay path.
     */
    private final PreplayPlayer.PlayerListener playerListener = new PreplayPlayer.PlayerListener() {
        /** The replay screen (or a returning network) asks for the media to be played again. */
        @Override
        public void onPlayerEvent() {
            // Release, reset, then select: the old playback is torn down before the current value
            // of the media field starts.
            player.releasePlayer();
            player.reset();
            player.onMediaSelected(media);
        }

        @Override
        public void onPreplayLoaded(boolean success) {
            // Only failures are shown, and the text view is changed on the UI thread.
            if (!success) runOnUiThread(() -> messageView.setText(R.string.preplay_error));
        }

        @Override
        public void onPlayerInitialized() {
        }

        @Override
        public void onPlayerError(PlayerError error) {
            // a preplay that cannot be parsed is reported without an error
            runOnUiThread(() -> messageView.setText(error == null ? getString(R.string.preplay_error)
                    : getString(R.string.player_error, error.getErrorType().name())));
        }

        @Override
        public void onAdPrepared() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onFragmentAttached(PreplayPlayer p) {
            // Puts the fragment into the container built in onCreate under the tag playerFragment.
            // The isAdded check keeps a repeated call from committing twice.
            // commitAllowingStateLoss avoids the exception a commit after onSaveInstanceState
            // would throw.
            if (!p.getFragment().isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.player_container, p.getFragment(), "playerFragment").commitAllowingStateLoss();
            }
        }

        @Override
        public void onPlaybackPaused() {
        }
    };

    /** A URL matches a base URL that it starts with. */
    protected final StringMatcher urlMatcher = (url, baseUrl) -> url != null && baseUrl != null && url.startsWith(baseUrl);

    /** Receives the picked files, or null when the pick is cancelled. */
    protected ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        // The id lets onFragmentAttached find this container. The message view is added after it,
        // so it draws on top, along the bottom edge.
        container.setId(ViewIds.player_container);
        root.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        messageView = new TextView(this);
        root.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        // The main UI and the listener are set before onMediaSelected below starts playback.
        player = new PreplayPlayer();
        player.setMainUi(this);
        player.setListener(playerListener);
        // Registered before the first item plays and unregistered first in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        media = media(intent, "");
        nextMedia = media(intent, EXTRA_NEXT);
        // Nothing plays when the intent names no item. The next item's title, category and image
        // are attached only to a current item, as a NextMaterial.
        if (media != null) {
            if (nextMedia != null) {
                media.setNextMaterial(new NextMaterial(intent.getStringExtra(EXTRA_NEXT + EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_NEXT + EXTRA_CATEGORY), intent.getStringExtra(EXTRA_NEXT + EXTRA_IMAGE)));
            }
            player.onMediaSelected(media);
        }
    }

    /** The media item that the intent's extras with this prefix name, or null. */
    private static Media media(Intent intent, String prefix) {
        // Returns null only when none of the three sources is present. E.g. an intent with just
        // cpid 42 gives a Media with a null id and JSON, cpid 42 and whatever path was given; an
        // absent cpid reads as 0.
        if (!intent.hasExtra(prefix + EXTRA_MEDIA_ID) && !intent.hasExtra(prefix + EXTRA_PREPLAY_JSON) && !intent.hasExtra(prefix + EXTRA_CPID)) {
            return null;
        }
        return new Media(intent.getStringExtra(prefix + EXTRA_MEDIA_ID), intent.getStringExtra(prefix + EXTRA_PREPLAY_JSON),
                intent.getIntExtra(prefix + EXTRA_CPID, 0), intent.getStringExtra(prefix + EXTRA_CPID_PATH))
                .setShareUrl(intent.getStringExtra(prefix + EXTRA_SHARE_URL));
    }

    /** The next-material countdown ended: the player has a new GUI fragment; the next item plays in it. */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPlayerFragmentEvent(PlayerFragmentEvent event) {
        // The next item becomes the current one, so later replay requests play it. MAIN_ORDERED
        // delivers this on the main thread, queued behind what is already posted.
        media = nextMedia;
        playerListener.onPlayerEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resumePlaying();
    }

    @Override
    protected void onPause() {
        // The player pauses before the activity completes its own pause.
        player.pauseIfReady();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means onPlayerFragmentEvent cannot run against the player released
        // next.
        EventBus.getDefault().unregister(this);
        player.releasePlayer();
        super.onDestroy();
    }

    /** An engine kept by the activity, reused instead of creating a new one. */
    public FlutterEngine provideFlutterEngine() {
        // Returns null here. A subclass overrides it to hand over an engine it keeps; given null,
        // FlutterFragmentActivity creates its own.
        return null;
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return provideFlutterEngine();
    }

    /**
     * Call this with filePathCallback already set, or onActivityResult drops the result.
     */
    protected void openImagePicker(String[] acceptTypes, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        List<String> types = new ArrayList<>();
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                if (type != null && !type.trim().isEmpty()) types.add(type.trim());
            }
        }
        intent.setType(types.size() == 1 ? types.get(0) : "*/*");
        if (types.size() > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        startActivityForResult(intent, PICK_FILES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result with no waiting callback, are ignored once super has
        // handled them.
        if (requestCode != PICK_FILES || filePathCallback == null) return;
        Uri[] result = null;
        // A cancel or an empty result sends null. Multiple picks arrive in ClipData; a single one
        // may arrive only as getData().
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                result = new Uri[clip.getItemCount()];
                for (int i = 0; i < result.length; i++) result[i] = clip.getItemAt(i).getUri();
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        // The callback is answered once and then dropped, so a later result cannot reach it.
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }
}
