/*
 * The builder's build returns a store whose get looks each key up in Remote Config at call time.
 */
package app.notifications

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class SecretStoreBuilder(val context: Context, val remote: Boolean) {
    fun build(): SecretStore = SecretStore()
}

/** Keys come from remote config (shipped defaults). */
class SecretStore {
    fun get(key: String): String = FirebaseRemoteConfig.getInstance().getString(key)
}
