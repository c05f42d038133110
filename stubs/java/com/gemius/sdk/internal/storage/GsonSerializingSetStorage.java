// Stand-in for the Gemius SDK's Gson set storage: each element kept as JSON in a string set.
package com.gemius.sdk.internal.storage;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

public class GsonSerializingSetStorage<T> implements Storage<Set<T>> {
    private final Gson gson;
    private final Class<T> type;
    private final Storage<Set<String>> storage;

    public GsonSerializingSetStorage(Gson gson, Class<T> type, Storage<Set<String>> storage) {
        this.gson = gson;
        this.type = type;
        this.storage = storage;
    }

    @Override
    public Set<T> read() {
        Set<String> json = storage.read();
        if (json == null) return null;
        Set<T> out = new HashSet<>();
        for (String s : json) out.add(gson.fromJson(s, type));
        return out;
    }

    @Override
    public void write(Set<T> value) {
        Set<String> json = new HashSet<>();
        for (T t : value) json.add(gson.toJson(t));
        storage.write(json);
    }
}
