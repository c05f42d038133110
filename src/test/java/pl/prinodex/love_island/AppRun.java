/*
 * Sets up and runs the whole app under Robolectric for end-to-end tests. The constructor starts a
 * Backend, points the navigation, DRM and both hit hosts at it, and makes MediaPlayer accept any
 * source while logging its URL. Tests build an intent from a media spec and launch MainActivity
 * through a controller kept for stop. They then advance the main looper with runUntil until a
 * condition such as playedContent holds. screenText and writePng read what the activity shows, and
 * stop tears down the activity and then the Backend.
 */
package pl.prinodex.love_island;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevel.common_plugin.PluginConfig;
import com.altevel.common_plugin.activity.MainBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.MediaSources;

/**
 * Runs the app as its start does: the stand-in backend for the outside hosts, MediaPlayer accepting
 * every source (adverts last 3 s, content 120 s), and MainActivity launched with a media item.
 */
class AppRun {
    final Backend backend;
    /**
     * Every source URL MediaPlayer was asked to play, in order; a copy-on-write list lets the
     * provider append while playedContent iterates.
     */
    final List<String> played = new CopyOnWriteArrayList<>();
    /**
     * Null until launch is called, which stop checks before tearing the activity down.
     */
    ActivityController<MainActivity> controller;

    AppRun() throws IOException {
        backend = Backend.start();
        PluginConfig.settings.setProperty(PluginConfig.NAVIGATION_RPC_URL, backend.url("/rpc/navigation/"));
        PluginConfig.settings.setProperty(PluginConfig.DRM_RPC_URL, backend.url("/rpc/drm/"));
        PluginConfig.settings.setProperty(PluginConfig.GEMIUS_HIT_HOST, backend.url("/hit/gemius"));
        PluginConfig.settings.setProperty(PluginConfig.PRISM_HIT_HOST, backend.url("/hit"));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String url = MediaSources.urlOf(ds);
            played.add(url);
            // Sources whose URL contains /ads/ last 3000 ms and all others 120000 ms; the
            // rendering-start info is delivered 1 ms into playback.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(url.contains("/ads/") ? 3000 : 120000, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
    }

    /** The intent for a media spec: cpid:N[:path], json:catalogue-file, or a preplay URL or path. */
    Intent intent(String media) {
        return put(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), "", media);
    }

    /** Adds the extras for a media spec, their keys prefixed (EXTRA_NEXT for the next item). */
    Intent put(Intent intent, String prefix, String media) {
        if (media.startsWith("cpid:")) {
            // A limit of 3 keeps colons in the path: cpid:7:a:b gives cpid 7 and path a:b, while
            // cpid:7 gives an empty path. A non-number after cpid: throws NumberFormatException.
            String[] parts = media.split(":", 3);
            intent.putExtra(prefix + MainBaseActivity.EXTRA_CPID, Integer.parseInt(parts[1]));
            intent.putExtra(prefix + MainBaseActivity.EXTRA_CPID_PATH, parts.length > 2 ? parts[2] : "");
        } else if (media.startsWith("json:")) {
            // Drops the five-character json: prefix and puts the catalogue file's text itself in
            // the extra, not its name.
            intent.putExtra(prefix + MainBaseActivity.EXTRA_PREPLAY_JSON, backend.text(media.substring(5)));
        } else {
            // A leading slash is resolved against the Backend, so /x becomes the Backend's URL for
            // /x; anything else is passed as it stands.
            intent.putExtra(prefix + MainBaseActivity.EXTRA_MEDIA_ID, media.startsWith("/") ? backend.url(media) : media);
        }
        return intent;
    }

    MainActivity launch(String media) {
        return launch(intent(media));
    }

    MainActivity launch(Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** Lets the app run, in steps of the given time, until the condition holds (15 s real time at most). */
    boolean runUntil(BooleanSupplier condition, int stepMs) {
        // The 15 s limit is wall-clock time, independent of how much looper time the steps
        // advance.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // Advances the main looper's clock by one step and runs what falls due; the short real
            // sleep gives other threads time to progress between steps.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    boolean playedContent() {
        for (String url : played) if (url.contains("/media/")) return true;
        return false;
    }

    /** The texts shown on the activity's screen, one line each. */
    String screenText(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children, so text hidden
        // inside it never appears.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add nothing; button labels count too, since Button extends TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    void writePng(MainActivity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap rejects a zero size, which a decor view not
        // yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void stop() {
        // Takes the activity through pause, stop and destroy before the Backend goes, and skips
        // that if nothing was launched.
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

}
