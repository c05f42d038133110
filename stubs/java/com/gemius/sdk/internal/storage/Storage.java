// Stand-in for the Gemius SDK's com.gemius.sdk.internal.storage.Storage: reads and writes one value.
package com.gemius.sdk.internal.storage;

public interface Storage<T> {
    T read();

    void write(T value);
}
