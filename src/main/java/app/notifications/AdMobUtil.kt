/*
 * Holds one banner view per activity and starts the SDK. The application's ads flag is set only
 * inside the completion callback, just before onDone. The banner size strategy is read from Remote
 * Config.
 */
package app.notifications

import ads.AdSizeType
import app.base.BaseActivity
import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Per-activity AdMob banner holder: starts the SDK, owns the ad view and picks its size. */
class AdMobUtil(val activity: BaseActivity) {
    val adView: BaseAdView = AdView(activity)

    var isAdLoaded = false

    fun initialize(onDone: () -> Unit) {
        MobileAds.initialize(activity) {
            LoteriaApplication.getInstance().isAdsInitialized = true
            onDone()
        }
    }

    fun getAdSizeType(): AdSizeType {
        val name = FirebaseRemoteConfig.getInstance().getString("ad_size_type")
        // The config string must exactly match an enum name. An unset key or a different spelling
        // such as "banner" gives ADAPTIVE.
        return AdSizeType.values().firstOrNull { it.name == name } ?: AdSizeType.ADAPTIVE
    }

    fun getCustomAdSize() = AdSize(320, 100)
}
