// Stand-in for Google Mobile Ads: a full-screen ad; load always succeeds (on the main looper).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class InterstitialAd {
    private static final Set<Activity> shownIn = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Always loads; the real SDK can call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        shownIn.add(activity);
    }

    /** Whether an interstitial was shown over this activity. */
    public static boolean wasShownIn(Activity activity) {
        return shownIn.contains(activity);
    }
}
