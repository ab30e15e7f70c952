/*
 * Creates a headline text view from the native ad, registers it as the view's headline asset and
 * then attaches the ad to the view.
 */
package app.notifications

import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/** Binds the native ad assets into its view. */
class AdHelper {
    fun populateNativeAdView(ad: NativeAd, view: NativeAdView) {
        val headline = TextView(view.context)
        headline.text = ad.headline
        view.addView(headline)
        view.headlineView = headline
        view.setNativeAd(ad)
    }
}
