// Stand-in for the Firestore SDK's CollectionReference, which no registry here serves: only
// document(path), the one member the app calls.
package com.google.firebase.firestore;

public class CollectionReference {

    CollectionReference() {
    }

    /**
     * The path is ignored, even null, which the SDK rejects.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference();
    }
}
