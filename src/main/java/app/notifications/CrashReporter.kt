/*
 * Forwards string, boolean and long custom keys to Crashlytics. The keys and instance properties
 * both return this object, so calls through either reach the same methods.
 */
package app.notifications

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Crashlytics custom keys. */
object CrashReporter {
    val keys: CrashReporter get() = this
    val instance: CrashReporter get() = this

    fun setString(key: String, value: String) = FirebaseCrashlytics.getInstance().setCustomKey(key, value)

    fun setBoolean(key: String, value: Boolean) = FirebaseCrashlytics.getInstance().setCustomKey(key, value)

    fun setKey(key: String, value: Long) = FirebaseCrashlytics.getInstance().setCustomKey(key, value)
}
