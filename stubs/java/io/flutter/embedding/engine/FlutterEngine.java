// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine), which no registry
// serves. It runs no Dart: it only keeps the plug-ins registered on it.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final Context context;
    private final List<String> plugins = new ArrayList<>();

    public FlutterEngine(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Names of the plug-ins registered on this engine. */
    public List<String> getPlugins() {
        // Flutter returns a PluginRegistry of plug-in objects; this returns the live list of
        // names.
        return plugins;
    }
}
