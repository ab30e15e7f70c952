/*
 * Collects parameters in one Bundle and sends them as a Firebase Analytics event. It also looks up
 * the installed Google Play services version and the signed-in Firebase user. Every put and alias
 * method writes into the same bundle, so values pile up across calls. A later logEvent sends
 * everything put so far, including keys left over from an earlier event on the same instance.
 */
package analytics

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/**
 * Firebase Analytics event built on a Bundle (kind 10), plus Play-services info (kind 9) and the
 * current user.
 */
open class AnalyticsEvent(val context: Context?, val kind: Int) {
    /**
     * Context stays null with this constructor, and logEvent needs a context.
     */
    constructor(kind: Int) : this(null, kind)
    constructor(context: Context) : this(context, 10)

    val bundle = Bundle()

    fun putString(key: String, value: String) = bundle.putString(key, value)
    fun putParam(key: String, value: String) = putString(key, value)
    fun setParam(key: String, value: String) = putString(key, value)
    fun trackAction(key: String, value: String) = putString(key, value)
    fun putBoolean(key: String, value: Boolean) = bundle.putBoolean(key, value)
    /**
     * The value comes before the key, the reverse of the other put methods; a repeated key
     * overwrites the earlier value.
     */
    fun putInt(value: Int, key: String) = bundle.putInt(key, value)

    fun logEvent(name: String) = FirebaseAnalytics.getInstance(context!!).logEvent(name, bundle)
    fun send(name: String) = logEvent(name)
    fun track(name: String) = logEvent(name)
    fun logScreen(name: String) = logEvent(name)

    val googleApiAvailability: GoogleApiAvailability get() = GoogleApiAvailability.getInstance()

    /** versionName of Google Play services, null when it is not installed. */
    fun getInstalledVersion(ctx: Context): String? = try {
        ctx.packageManager.getPackageInfo("com.google.android.gms", 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        // A package-name lookup failure means Play services is absent, so the caller gets null
        // instead of an exception.
        null
    }

    fun getPlayServicesVersion(ctx: Context): String? = getInstalledVersion(ctx)

    fun currentUser(): FirebaseUser? = FirebaseAuth.getInstance().currentUser
    /**
     * Both fall back to an empty string when nobody is signed in; userName also does so when the
     * display name is null.
     */
    fun userId(): String = currentUser()?.uid ?: ""
    fun userName(): String = currentUser()?.displayName ?: ""
}
