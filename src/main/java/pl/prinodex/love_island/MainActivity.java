/*
 * Flutter host activity that registers the generated plugins and keeps the engine it was
 * configured with. It also serves the web view plugin's URL matching and file chooser requests.
 */
package pl.prinodex.love_island;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.altevel.common_plugin.activity.MainBaseActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import pl.mitenor.webview_plugin.FileChooserHandler;
import pl.mitenor.webview_plugin.data.local.StringMatcher;

public class MainActivity extends MainBaseActivity implements FileChooserHandler, StringMatcher {

    public FlutterEngine flutterEngine;

    @Override
    public FlutterEngine provideFlutterEngine() {
        // Null until configureFlutterEngine has run.
        return flutterEngine;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        this.flutterEngine = flutterEngine;
    }

    @Override
    public boolean matches(String url, String baseUrl) {
        // Delegates to the inherited urlMatcher.
        return urlMatcher.matches(url, baseUrl);
    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, final String[] acceptTypes, boolean multiple) {
        // Keeps the callback in the inherited field before opening the picker.
        this.filePathCallback = filePathCallback;
        openImagePicker(acceptTypes, multiple);
    }
}
