// Stand-in for the Flutter embedding's FlutterFragmentActivity, which no registry serves. It creates
// an engine (or takes the one provideFlutterEngine gives) and hands it to configureFlutterEngine.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine engine = provideFlutterEngine(this);
        // This stub builds the engine in onCreate; Flutter's activity leaves that to the
        // FlutterFragment it adds.
        configureFlutterEngine(engine != null ? engine : new FlutterEngine(getApplicationContext()));
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /** Called once with the activity's engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
