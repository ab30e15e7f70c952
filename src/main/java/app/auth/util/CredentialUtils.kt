package app.auth.util

import app.auth.model.IdentityResponse
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.GoogleAuthProvider

/**
 * The access token argument is always null; only the ID token is passed.
 */
object CredentialUtils {
    /** The pending identity is a Google account; its ID token gives the credential. */
    @JvmStatic
    fun getCredential(r: IdentityResponse): AuthCredential = GoogleAuthProvider.getCredential(r.idToken, null)
}
