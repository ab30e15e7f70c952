/*
 * Decides whether ads show, from remote config flags and app state.
 */
package policy

import android.content.Context
import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import util.AdSettings

/** Whether banner and native ads may show. */
object AdPolicy {
    /**
     * All three must hold: the banner flag is on, ads are not disabled in the app, and the user is
     * not ad-free.
     */
    fun isAdsAllowed(context: Context): Boolean {
        val app = LoteriaApplication.getInstance()
        return AdSettings.isBannerEnabled(context) && !app.adsDisabled && !app.isAdFree
    }

    fun isAdFree(context: Context) = LoteriaApplication.getInstance().isAdFree

    /**
     * Reads only the remote config flag; ad-free status is not consulted here.
     */
    fun isNativeAdAllowed(context: Context) = FirebaseRemoteConfig.getInstance().getBoolean("ads_native_enabled")
}
