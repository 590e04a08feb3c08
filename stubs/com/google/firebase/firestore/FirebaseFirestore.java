// Stand-in for the Firestore SDK (com.google.firebase:firebase-firestore), which no registry here
// serves. Only the members the app calls: getInstance() and collection(path). There is no backend:
// every document read completes with "no such document", so the ad slots keep their defaults.
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    /**
     * This needs no FirebaseApp, whereas the SDK's getInstance throws when the default app is
     * missing.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference();
    }
}
