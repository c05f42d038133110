// Stand-in for the Gemius SDK's Gson storage: a value kept as JSON in a string storage.
package com.gemius.sdk.internal.storage;

import com.google.gson.Gson;

public class GsonSerializingStorage<T> implements Storage<T> {
    private final Gson gson;
    private final Class<T> type;
    private final Storage<String> storage;

    public GsonSerializingStorage(Gson gson, Class<T> type, Storage<String> storage) {
        this.gson = gson;
        this.type = type;
        this.storage = storage;
    }

    @Override
    public T read() {
        String json = storage.read();
        return json == null ? null : gson.fromJson(json, type);
    }

    @Override
    public void write(T value) {
        storage.write(value == null ? null : gson.toJson(value));
    }
}
