// Stand-in for the Flutter embedding's FlutterApplication (io.flutter.app), which no registry serves.
// The Flutter engine is not rebuilt here: this is a plain Application base for CommonApplication.
package io.flutter.app;

import android.app.Application;

/**
 * Flutter's FlutterApplication starts its loader's initialization in onCreate; this one keeps
 * Application's onCreate.
 */
public class FlutterApplication extends Application {
}
