/*
 * Thin wrapper over one Firebase Remote Config instance: four accessors return that same instance
 * and two methods read a value by key.
 */
package common;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Remote Config helper; the screens reach the same instance under several names. */
public class RemoteConfigUtil {
    private final FirebaseRemoteConfig config;

    public RemoteConfigUtil(FirebaseRemoteConfig config) {
        this.config = config;
    }

    public FirebaseRemoteConfig getConfig() {
        return config;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return config;
    }

    public FirebaseRemoteConfig config() {
        return config;
    }

    public FirebaseRemoteConfig preferences() {
        return config;
    }

    /**
     * A key with no fetched or default value gives an empty string here and false in isEnabled.
     */
    public String getString(String key) {
        return config.getString(key);
    }

    public boolean isEnabled(String key) {
        return config.getBoolean(key);
    }
}
