// Stand-in for com.google.firebase.firestore.DocumentReference (in-memory Firestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.Map;

public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    /** The document; a missing one gives a snapshot whose fields are all null. */
    public Task<DocumentSnapshot> get() {
        synchronized (FirebaseFirestore.STORE) {
            return Task.forResult(new DocumentSnapshot(id, FirebaseFirestore.docs(collection).get(id)));
        }
    }

    /** Stores (replaces) the document with a normalised copy of the data. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Map<String, ?> data) {
        Map<String, Object> copy = (Map<String, Object>) Query.normalize(data);
        synchronized (FirebaseFirestore.STORE) {
            FirebaseFirestore.docs(collection).put(id, copy);
        }
        return Task.forResult(null);
    }
}
