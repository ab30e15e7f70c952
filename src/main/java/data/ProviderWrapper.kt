/*
 * Thin helper over Firebase Auth and the current user that also logs analytics events; execute
 * runs the given action on the calling thread and returns its result.
 */
package data

import analytics.AnalyticsEvent
import android.content.Context
import com.google.firebase.auth.FirebaseAuth

/** Auth facade over the current Firebase user that also runs store actions. */
class ProviderWrapper(app: Context, kind: Int = 8) : AnalyticsEvent(app, kind) {
    fun notifyError() = logEvent("firestore_error")

    fun <T> execute(action: () -> T): T = action()

    fun appendUserInfo(s: String): String = "$s uid[${userId()}]"

    fun isActive(): Boolean = currentUser() != null
    fun isBlocked(): Boolean = currentUser()?.isAnonymous == true
    fun isLoggedIn(): Boolean = currentUser() != null
    fun isAnonymous(): Boolean = currentUser()?.isAnonymous == true

    fun signOut(onDone: () -> Unit) {
        FirebaseAuth.getInstance().signOut()
        onDone()
    }

    /**
     * Only the provider name "anonymous" starts a sign-in; for any other name nothing happens and
     * onDone is never called.
     */
    fun signIn(provider: String, onDone: () -> Unit) {
        if (provider == "anonymous") {
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener { onDone() }
        }
    }
}
