// Stand-in for com.google.firebase.firestore.DocumentSnapshot (in-memory Firestore).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    /** The stored fields (never changed after set), or null for a missing document. */
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** The field's value (a fresh copy, so callers cannot change the database), or null. */
    public Object get(String field) {
        return data == null ? null : Query.normalize(data.get(field));
    }

    /** The field as a String; throws ClassCastException when it holds another kind of value. */
    public String getString(String field) {
        // Firestore throws a RuntimeException naming the field instead.
        return (String) get(field);
    }
}
