/*
 * Launches MainActivity under Robolectric from the command line, with the media reference and
 * extras taken from system properties. It lets the activity play for a set time, then prints the
 * screen text, the URLs played, whether the player is playing and the number of stats hits, and
 * saves a screenshot. AppRun owns the test backend and the launch, and its stop() is called last,
 * after everything that reads the backend or the activity.
 */
package pl.prinodex.love_island;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.altevel.common_plugin.activity.MainBaseActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (not one of the tests):
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dmedia=...] [-Dseconds=N] [-Dpng=file]
 *     [-Dshare=link] [-Dnext=... -DnextTitle=... -DnextCategory=... -DnextImage=...]
 * media (and next): cpid:N[:path] (JSON-RPC), json:preplay/clear.json (embedded preplay) or a preplay
 * URL or backend path such as /preplay/clear.json; the default is cpid:1 from the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        String media = System.getProperty("media", "cpid:1");
        int seconds = Integer.getInteger("seconds", 8);
        String png = System.getProperty("png", "target/screen.png");
        Intent intent = run.intent(media);
        if (System.getProperty("share") != null) intent.putExtra(MainBaseActivity.EXTRA_SHARE_URL, System.getProperty("share"));
        if (System.getProperty("next") != null) {
            // run.put returns the intent, so the calls chain. Each next-item key is EXTRA_NEXT
            // joined to a suffix. Title, category and image fall back to defaults, and the image
            // defaults to the backend's banner URL.
            run.put(intent, MainBaseActivity.EXTRA_NEXT, System.getProperty("next"))
                    .putExtra(MainBaseActivity.EXTRA_NEXT + MainBaseActivity.EXTRA_TITLE, System.getProperty("nextTitle", "Next episode"))
                    .putExtra(MainBaseActivity.EXTRA_NEXT + MainBaseActivity.EXTRA_CATEGORY, System.getProperty("nextCategory", "Next"))
                    .putExtra(MainBaseActivity.EXTRA_NEXT + MainBaseActivity.EXTRA_IMAGE, System.getProperty("nextImage", run.backend.url("/ads/banner.png")));
        }
        MainActivity activity = run.launch(intent);
        System.out.println("== started " + media);
        // Waits, within the limit of 50 given to runUntil, until content has played or the message
        // view shows an error, so the timed phase below starts from a settled state.
        run.runUntil(() -> run.playedContent() || activity.messageView.length() > 0, 50);
        // Under Robolectric the uptime clock moves only when the looper is idled, so each pass
        // advances it by 100 ms. The default 8 seconds gives 80 passes, each of which also sleeps
        // 100 ms of real time.
        long end = SystemClock.uptimeMillis() + seconds * 1000L;
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100); // the player's progress timer runs in real time
        }
        System.out.println("== screen");
        System.out.print(run.screenText(activity));
        System.out.println("== media played: " + run.played);
        System.out.println("== playing: " + (activity.player.getPlayerInstance() != null && activity.player.isPlayerPlaying()));
        System.out.println("== stats hits: " + run.backend.requests("/hit/").size());
        run.writePng(activity, png);
        System.out.println("== screenshot: " + png);
        run.stop();
    }
}
