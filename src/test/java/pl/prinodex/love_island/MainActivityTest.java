/*
 * Checks MainActivity under Robolectric in three areas. First, that application startup records
 * the device id and keeps one Flutter engine with the webview plugin registered. Second, that URL
 * matching accepts only addresses under a base URL and rejects null. Third, that the file chooser
 * sends a GET_CONTENT request and hands the callback the picked files, or null when the pick is
 * cancelled.
 */
package pl.prinodex.love_island;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.altevel.common_plugin.CommonApplication;
import com.altevel.common_plugin.PluginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsAndKeepsTheEngineWithPluginsRegistered() {
        CommonApplication app = CommonApplication.getInstance();
        assertNotNull(app);
        // The id is stored before onCreate runs again, because the assertion below expects
        // onCreate to copy it into CommonApplication.androidId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        app.onCreate();
        assertEquals("a1b2c3", CommonApplication.androidId);
        // Joining the value with an empty string compares the version as text, whatever type
        // getDatabaseVersion returns.
        assertEquals("1", PluginConfig.appInfo.getDatabaseVersion() + "");
        // setup() drives the activity through create, start and resume, which the RESUMED check
        // relies on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
        assertNotNull(activity.provideFlutterEngine());
        // assertSame shows that provideFlutterEngine hands back the instance held in the
        // flutterEngine field, not a second engine.
        assertSame(activity.flutterEngine, activity.provideFlutterEngine());
        assertTrue(activity.provideFlutterEngine().getPlugins().contains("pl.mitenor.webview_plugin"));
    }

    @Test
    public void matchesUrlsUnderTheBaseUrl() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.matches("https://host/page/1", "https://host/"));
        assertFalse(activity.matches("https://other/page", "https://host/"));
        assertFalse(activity.matches(null, "https://host/"));
    }

    @Test
    public void fileChooserDeliversPickedFilesOrNull() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // The callback is a method reference that stores whatever array it receives, so picked
        // holds the last delivery.
        activity.showFileChooser(picked::set, new String[]{"image/*"}, false);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        Uri file = Uri.parse("content://files/1");
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked.get());

        // Presetting a non-null empty array means the null check below proves that the cancel
        // really invoked the callback with null.
        picked.set(new Uri[0]);
        activity.showFileChooser(picked::set, new String[]{""}, true);
        Intent second = shadow.getNextStartedActivityForResult().intent;
        assertTrue(second.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadow.receiveResult(second, Activity.RESULT_CANCELED, null);
        assertNull(picked.get());
    }
}
