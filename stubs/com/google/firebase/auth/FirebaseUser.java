// Stand-in for Firebase Authentication: a signed-in user of one FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    String email;
    boolean anonymous;

    FirebaseUser(FirebaseAuth auth, String uid, String email, boolean anonymous) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        // Always null; real users can carry a provider display name.
        return null;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** The user keeps its uid, stops being anonymous and takes the credential's email. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> auth.link(this, credential));
    }
}
