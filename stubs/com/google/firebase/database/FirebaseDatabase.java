// Stand-in for the Firebase Realtime Database SDK: one small tree kept in memory for the process,
// with the value listeners registered on it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    /** The whole tree (null when empty); a write copies the maps along its path, so a snapshot never changes. */
    private Object root;
    private final List<DatabaseReference> listenedRefs = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    DataSnapshot read(List<String> path) {
        return new DataSnapshot(root).child(path);
    }

    void listen(DatabaseReference ref, ValueEventListener listener) {
        listenedRefs.add(ref);
        listeners.add(listener);
    }

    /** Sets value (already in tree form) at path and calls back every listener above or below it. */
    void write(List<String> path, Object value) {
        root = put(root, path, value);
        for (int i = 0; i < listenedRefs.size(); i++) {
            List<String> listened = listenedRefs.get(i).path;
            int common = Math.min(listened.size(), path.size());
            if (listened.subList(0, common).equals(path.subList(0, common))) {
                listenedRefs.get(i).deliver(listeners.get(i));
            }
        }
    }

    /** A copy of node with value set at path; a branch left without children is removed. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        Object child = put(copy.get(path.get(0)), path.subList(1, path.size()), value);
        if (child == null) {
            copy.remove(path.get(0));
        } else {
            copy.put(path.get(0), child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
