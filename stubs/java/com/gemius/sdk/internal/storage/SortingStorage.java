// Stand-in for the Gemius SDK's sorting storage: a list kept as a set and read back in the
// comparator's order.
package com.gemius.sdk.internal.storage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SortingStorage<T> implements Storage<List<T>> {
    private final Comparator<T> order;
    private final Storage<Set<T>> storage;

    public SortingStorage(Comparator<T> order, Storage<Set<T>> storage) {
        this.order = order;
        this.storage = storage;
    }

    @Override
    public List<T> read() {
        Set<T> set = storage.read();
        if (set == null) return null;
        List<T> list = new ArrayList<>(set);
        list.sort(order);
        return list;
    }

    @Override
    public void write(List<T> value) {
        storage.write(new LinkedHashSet<>(value));
    }
}
