// Stand-in for the Firestore SDK's DocumentSnapshot, which no registry here serves: the snapshot of
// a document that does not exist, so exists() is false and getString(field) is null.
package com.google.firebase.firestore;

public class DocumentSnapshot {

    DocumentSnapshot() {
    }

    public boolean exists() {
        return false;
    }

    public String getString(String field) {
        return null;
    }
}
