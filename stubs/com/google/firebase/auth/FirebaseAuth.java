// Stand-in for Firebase Authentication: users per app, one per credential, plus anonymous users.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    /**
     * Accounts live only in this map, unlike the real server-side accounts.
     */
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return app.get(FirebaseAuth.class);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> signInAnonymously() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            synchronized (this) {
                if (currentUser == null || !currentUser.isAnonymous()) {
                    currentUser = new FirebaseUser(this, newUid(), null, true);
                }
                FirebaseUser user = currentUser;
                return () -> user;
            }
        });
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            synchronized (this) {
                FirebaseUser user = users.get(key(credential));
                if (user == null) {
                    user = new FirebaseUser(this, newUid(), credential.email, false);
                    users.put(credential.key, user);
                }
                currentUser = user;
                FirebaseUser result = user;
                return () -> result;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Links credential to user (see FirebaseUser.linkWithCredential). */
    synchronized AuthResult link(FirebaseUser user, AuthCredential credential) {
        FirebaseUser owner = users.get(key(credential));
        if (owner != null && owner != user) {
            // Fails with IllegalStateException here; the real link fails with
            // FirebaseAuthUserCollisionException.
            throw new IllegalStateException("This credential is already associated with a different user account.");
        }
        users.put(credential.key, user);
        user.anonymous = false;
        if (credential.email != null) user.email = credential.email;
        return () -> user;
    }

    private static String key(AuthCredential credential) {
        // A credential with no key fails the task with IllegalArgumentException, where the real
        // service fails with FirebaseAuthInvalidCredentialsException.
        if (credential.key == null) throw new IllegalArgumentException("The credential is malformed or has expired.");
        return credential.key;
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
