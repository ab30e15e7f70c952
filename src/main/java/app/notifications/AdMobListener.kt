/*
 * Banner callbacks: a successful load marks the holder as loaded, and a failed load hides the ads
 * container so no empty area remains.
 */
package app.notifications

import ads.AdSizeType
import ads.LoadingOverlay
import br.com.obteto.android.Loteria.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/** Banner load callbacks. */
class AdMobListener(val util: AdMobUtil, val adType: AdSizeType) : AdListener() {
    override fun onAdLoaded() {
        util.isAdLoaded = true
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        LoadingOverlay.toggle(util.activity, false, R.id.ads_container)
    }
}
