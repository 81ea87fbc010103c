// Stand-in for com.google.firebase.firestore.CollectionReference (in-memory Firestore).
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path);
    }

    /**
     * Firestore's auto-id document() is absent.
     */
    public DocumentReference document(String id) {
        return new DocumentReference(collection, id);
    }
}
