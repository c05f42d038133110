// Stand-in for the Gemius SDK's string-set storage: a string set under a key in SharedPreferences.
package com.gemius.sdk.internal.storage;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesStringSetStorage implements Storage<Set<String>> {
    private final SharedPreferences preferences;
    private final String key;

    public SharedPreferencesStringSetStorage(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public Set<String> read() {
        Set<String> stored = preferences.getStringSet(key, null);
        return stored == null ? null : new HashSet<>(stored);
    }

    @Override
    public void write(Set<String> value) {
        preferences.edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
    }
}
