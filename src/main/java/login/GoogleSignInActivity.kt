/*
 * Handles Google sign-in for login screens. onCreate binds the btn_google click, and a result
 * returning with the base requestCode is turned into an account. That account's id token is then
 * exchanged for a Firebase credential. Success goes to a TaskSuccessAdapter wrapping an
 * ItemClickListener that holds the account, and failures at either stage are logged.
 */
package login

import android.content.Intent
import android.os.Bundle
import br.com.obteto.android.Loteria.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.GoogleAuthProvider
import app.notifications.ActionCallback
import app.tasks.TaskSuccessAdapter
import common.ItemClickListener
import logging.logger
import helpers.DialogHelper

abstract class GoogleSignInActivity : BaseActivity() {

    /**
     * Marked final so subclasses cannot replace this handling. Results with any other request code
     * reach only super.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            val result = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account: GoogleSignInAccount? =
                    result.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account)
            } catch (error: ApiException) {
                logger.logException(Exception("Google sign in failed", error))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        DialogHelper.bindClick(
            this,
            R.id.btn_google,
            ActionCallback(this, 12)
        )

    }

    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount?) {
        try {
            logger.debug("firebaseAuthWithGoogle:${acct?.id}")

            // A null account yields a null id token here. The second argument is the access token,
            // which is left null.
            val credential = GoogleAuthProvider.getCredential(acct?.idToken, null)
            AuthHelper
                .getFirebaseAuth()
                .signInWithCredential(credential)
                .addOnSuccessListener(
                    TaskSuccessAdapter(
                        ItemClickListener(
                            10,
                            acct,
                            this
                        ),
                        14
                    )
                )
                .addOnFailureListener { logger.logException(Exception("Firebase sign in with Google failed", it)) }
        } catch (e: ApiException) {
            // If sign in fails, log the error status code
            logger.error("signInResult:failed code=${e.statusCode}")
        }
    }
}
