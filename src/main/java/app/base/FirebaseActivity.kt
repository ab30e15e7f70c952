package app.base

import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import common.RemoteConfigUtil
import data.ProviderWrapper

/**
 * Firebase-aware base: auth state and sign-in/out (analytics), remote config under the names the
 * screens use, and the screen controller.
 */
abstract class FirebaseActivity : AppCompatActivity() {
    /**
     * Lazy, because application is not yet set while the activity is being constructed.
     */
    val analytics: ProviderWrapper by lazy { ProviderWrapper(application, 8) }

    val controller by lazy { ScreenController(this) }

    val remoteConfig: RemoteConfigUtil
        get() = getConfigHelper()

    /**
     * Builds a new wrapper on each call, all over the same FirebaseRemoteConfig singleton; the
     * aliases below return the same.
     */
    fun getConfigHelper(): RemoteConfigUtil = RemoteConfigUtil(FirebaseRemoteConfig.getInstance())

    fun getRemoteConfigUtil() = getConfigHelper()

    fun settings() = getConfigHelper()

    fun services() = getConfigHelper()

    fun isLotteryPoolEnabled() = getConfigHelper().isEnabled("lottery_pool_enabled")
}
