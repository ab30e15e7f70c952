/*
 * Builds an ad loader with the native unit id from string resources. Each delivered ad is passed,
 * together with a new AdHelper, a new NativeAdView and the container, to an ActionHandler of kind
 * 0.
 */
package app.notifications

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import br.com.obteto.android.Loteria.R
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAdView

/** Loads a native ad into a container (ActionHandler kind 0 swaps it in). */
class NativeAdManager {
    fun loadInto(activity: Activity, container: FrameLayout) {
        AdLoader.Builder(activity, activity.getString(R.string.native_ad_unit_id))
            .forNativeAd { ad -> ActionHandler(AdHelper(), NativeAdView(activity), container, 0)(ad) }
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    companion object {
        private val instance = NativeAdManager()

        /**
         * Every call returns the same shared instance, whatever context is passed.
         */
        fun getInstance(context: Context) = instance
    }
}
