// Stand-in for the registrant that Flutter's tooling generates for each app. It registers the
// app's Java plug-ins (the web view plug-in and the common plug-in) on the engine stand-in.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        // Flutter's generated code adds plug-in instances; this adds names.
        flutterEngine.getPlugins().add("pl.mitenor.webview_plugin");
        flutterEngine.getPlugins().add("com.altevel.common_plugin");
    }
}
