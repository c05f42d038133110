/*
 * One-method contract through which the web view hands a file-picking request, with its accepted
 * types and whether several files are allowed, to the host.
 */
package pl.mitenor.webview_plugin;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Opens a file chooser for the web view and delivers the chosen files (null when cancelled).
 */
public interface FileChooserHandler {
    void showFileChooser(ValueCallback<Uri[]> filePathCallback, String[] acceptTypes, boolean multiple);
}
