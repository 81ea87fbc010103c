// Stand-in for com.google.firebase.firestore.FirebaseFirestore: an in-memory database shared by
// the whole process. It starts empty; documents go in with collection(..).document(..).set(..).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** Collection name -> document id -> stored fields. Lock on it for every access. */
    static final Map<String, Map<String, Map<String, Object>>> STORE = new HashMap<>();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** Empties the database, so that each test starts from nothing. */
    public static void clearForTesting() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    /** The documents of a collection; the caller holds the STORE lock. */
    static Map<String, Map<String, Object>> docs(String collection) {
        Map<String, Map<String, Object>> docs = STORE.get(collection);
        if (docs == null) STORE.put(collection, docs = new HashMap<>());
        return docs;
    }
}
