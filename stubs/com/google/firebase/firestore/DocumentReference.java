// Stand-in for the Firestore SDK's DocumentReference, which no registry here serves: get() returns
// a Task of the served play-services-tasks that has already completed successfully with a snapshot
// of a document that does not exist (there is no backend to read from).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {

    DocumentReference() {
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot());
    }
}
