/*
 * Reads ad on/off flags from Firebase Remote Config on every call; a key absent from config and
 * defaults reads as false.
 */
package util

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Ad feature flags from remote config. */
object AdSettings {
    fun isBannerEnabled(context: Context) = FirebaseRemoteConfig.getInstance().getBoolean("ads_banner_enabled")

    fun isInterstitialEnabled(context: Context) = FirebaseRemoteConfig.getInstance().getBoolean("ads_interstitial_enabled")
}
