// Stand-in for Google Play services Tasks: tells tasks built with it that cancellation was requested.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no public isCancellationRequested or listener method, unlike the real abstract class.
 */
public class CancellationToken {
    private boolean canceled;
    private final List<Runnable> callbacks = new ArrayList<>();

    CancellationToken() {
    }

    void onCanceled(Runnable callback) {
        synchronized (this) {
            if (!canceled) {
                callbacks.add(callback);
                return;
            }
        }
        callback.run();
    }

    void cancel() {
        List<Runnable> run;
        synchronized (this) {
            if (canceled) return;
            canceled = true;
            run = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Runnable r : run) r.run();
    }
}
