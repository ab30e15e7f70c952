/*
 * Recreates the held activity on request, and reads the banner_info_extra Remote Config flag,
 * which is false when unset.
 */
package app.base

import android.app.Activity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class ScreenController(val activity: Activity) {
    fun reload() = activity.recreate()

    fun hasExtraInfo(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean("banner_info_extra")
}
