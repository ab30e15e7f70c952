// Stand-in for Firebase Installations: hands out a generated auth token for this app installation.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstallations {
    private String token;

    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return FirebaseApp.getInstance().get(FirebaseInstallations.class);
    }

    /** The current token, or a new one when forceRefresh or none was issued yet. */
    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            synchronized (this) {
                if (forceRefresh || token == null) {
                    // A random opaque string, not a server-issued JWT as Firebase Installations
                    // returns.
                    byte[] bytes = new byte[48];
                    new SecureRandom().nextBytes(bytes);
                    token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
                }
                return new InstallationTokenResult(token);
            }
        });
    }
}
