/*
 * Central logging front end. Every message overload funnels into message, which writes to Logcat
 * under one tag and appends the text to the Crashlytics log. Every exception overload funnels into
 * recordException, which logs the stack trace and reports a non-fatal to Crashlytics.
 */
package logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** App logger: messages go to Logcat and the Crashlytics log, exceptions are recorded. */
object AppLogger {
    private const val TAG = "Loteria"

    /**
     * Three aliases that all return this same object.
     */
    val shared: AppLogger get() = this
    val instance: AppLogger get() = this
    val logger: AppLogger get() = this

    fun info(msg: String) = message(Log.INFO, msg)
    fun debug(msg: String) = message(Log.DEBUG, msg)
    fun log(msg: String) = message(Log.INFO, msg)
    fun showLog(msg: String) = message(Log.INFO, msg)
    fun logWarning(msg: String) = message(Log.WARN, msg)
    fun error(msg: String) = message(Log.ERROR, msg)
    fun logError(msg: String) = message(Log.ERROR, msg)

    /**
     * warn records the exception exactly like the other three, not at a warning level.
     */
    fun warn(e: Exception) = recordException(e)
    fun error(e: Exception) = recordException(e)
    fun logError(e: Exception) = recordException(e)
    fun logException(e: Exception) = recordException(e)

    fun recordException(e: Exception) {
        Log.e(TAG, e.toString(), e)
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * Crashlytics log lines carry no priority; only Logcat receives the level.
     */
    private fun message(priority: Int, msg: String) {
        Log.println(priority, TAG, msg)
        FirebaseCrashlytics.getInstance().log(msg)
    }
}

/**
 * Top-level alias of the object, usable without the AppLogger prefix.
 */
val logger: AppLogger = AppLogger
