package com.altevel.common_plugin.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import pl.mitenor.webview_plugin.data.local.StringMatcher;

/**
 * Flutter host activity of the app: keeps the engine, matches web view URLs against their base URL
 * and opens the system file picker for the web view.
 */
public abstract class MainBaseActivity extends FlutterFragmentActivity {
    private static final int PICK_FILES = 1001;

    /** A URL matches a base URL that it starts with. */
    protected final StringMatcher prefsStore = (url, baseUrl) -> url != null && baseUrl != null && url.startsWith(baseUrl);

    /** Receives the picked files, or null when the pick is cancelled. */
    protected ValueCallback<Uri[]> filePathCallback;

    /** An engine kept by the activity, reused instead of creating a new one. */
    public FlutterEngine provideFlutterEngine() {
        return null;
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return provideFlutterEngine();
    }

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
        if (requestCode != PICK_FILES || filePathCallback == null) return;
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                result = new Uri[clip.getItemCount()];
                for (int i = 0; i < result.length; i++) result[i] = clip.getItemAt(i).getUri();
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }
}
