/*
 * Wraps FirebaseAuth; currentUser gives the signed-in uid, or an empty string when signed out.
 */
package login

import com.google.firebase.auth.FirebaseAuth

object AuthHelper {
    fun currentUser(): String = FirebaseAuth.getInstance().currentUser?.uid ?: ""

    fun getFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance()
}
