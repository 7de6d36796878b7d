// Stand-in for the Firebase Realtime Database SDK's DataSnapshot: a fixed copy of one place in
// the in-memory tree.
package com.google.firebase.database;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    DataSnapshot child(List<String> path) {
        Object node = value;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(node);
    }

    public DataSnapshot child(String path) {
        return child(Arrays.asList(path.replaceAll("^/+|/+$", "").split("/+")));
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    /** A leaf's value, a branch's Map of children, or null. */
    public Object getValue() {
        return value;
    }
}
