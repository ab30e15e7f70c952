/*
 * Starts the Mobile Ads SDK and shows an interstitial over the held activity. initialize sets the
 * application's ads flag as soon as MobileAds.initialize is called, without waiting for the SDK to
 * finish. It then posts onDone to the main looper. showInterstitialAd loads an ad with the unit id
 * from string resources and shows it as soon as it arrives.
 */
package ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** AdMob start-up and the splash interstitial. */
class AdController(val activity: Activity) {

    fun initialize(app: LoteriaApplication, onDone: () -> Unit) {
        MobileAds.initialize(app)
        app.isAdsInitialized = true
        // Posting makes onDone run on a later main-thread turn rather than inside this call.
        Handler(Looper.getMainLooper()).post { onDone() }
    }

    fun showInterstitialAd() {
        InterstitialAd.load(
            activity,
            activity.getString(R.string.interstitial_ad_unit_id),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    ad.show(activity)
                }

                // When the load fails, nothing is shown and no new load is started.
                override fun onAdFailedToLoad(error: LoadAdError) {}
            }
        )
    }

    /**
     * The ids come from the test_device_ids string-array resource, in resource order.
     */
    fun testDeviceIds(): List<String> = activity.resources.getStringArray(R.array.test_device_ids).toList()
}
