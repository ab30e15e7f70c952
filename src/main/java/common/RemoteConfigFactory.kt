package common

import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Builds a Remote Config helper, fetching and activating first when asked. */
class RemoteConfigFactory(val app: LoteriaApplication, val fetch: Boolean) {
    fun create(): RemoteConfigUtil {
        val config = FirebaseRemoteConfig.getInstance()
        // fetchAndActivate is not awaited, so the returned helper may still read older values.
        if (fetch) config.fetchAndActivate()
        return RemoteConfigUtil(config)
    }
}
