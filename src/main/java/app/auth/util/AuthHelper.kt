/*
 * Resolves the FirebaseAuth of the FirebaseApp named "secondary" and decides whether sign-in
 * should link to the current anonymous user.
 */
package app.auth.util

import app.auth.data.FlowParameters
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

class AuthHelper {
    /**
     * FirebaseApp.getInstance throws when no app with that name has been initialized.
     */
    fun getSecondaryAuth(p: FlowParameters): FirebaseAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance("secondary"))

    companion object {
        @JvmStatic
        fun getInstance() = AuthHelper()

        /** Link instead of sign in when upgrading an anonymous user. */
        @JvmStatic
        fun shouldLink(auth: FirebaseAuth, p: FlowParameters) = p.anonymousUpgrade && auth.currentUser?.isAnonymous == true
    }
}
