// Stand-in for Google Analytics for Firebase: keeps the logged events so they can be read back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return FirebaseApp.getInstance().get(FirebaseAnalytics.class);
    }

    public synchronized void logEvent(String name, Bundle params) {
        // Kept in memory only; nothing is sent.
        events.add(Pair.create(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /** Logged events in order: (name, copy of the params). */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
