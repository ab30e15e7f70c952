/*
 * Runs a Remote Config fetch-and-activate and reports whether the task succeeded to the callback
 * set through setOnResult. Invoked as a function, it logs either the installation token or the
 * value it received.
 */
package analytics

import android.app.Activity
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import logging.AppLogger

/** Fetches and activates Remote Config; kind 3 receives the installation token result instead. */
class RemoteConfigLoader(val activity: Activity, val kind: Int = 0) : (Any?) -> Unit {
    private var onResult: ((Any?) -> Unit)? = null

    fun setOnResult(cb: (Any?) -> Unit) {
        onResult = cb
    }

    fun load() {
        // setOnResult must be called before the task completes, or the success flag is dropped.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { onResult?.invoke(it.isSuccessful) }
    }

    fun fetch() = load()

    override fun invoke(result: Any?) {
        AppLogger.info(if (result is InstallationTokenResult) "FID token: ${result.token}" else "FID token error: $result")
    }
}
