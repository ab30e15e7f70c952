// Stand-in for Google Mobile Ads: loads native ads; each loadAd delivers one ad on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Here each loadAd delivers a fixed headline with no request, and Builder ignores context and
     * ad unit ID.
     */
    public void loadAd(AdRequest adRequest) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoaded(new NativeAd() {
            @Override
            public String getHeadline() {
                return "Anúncio de teste";
            }
        }));
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
