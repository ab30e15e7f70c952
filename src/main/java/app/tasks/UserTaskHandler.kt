/*
 * Holds four untyped slots whose meaning depends on the role. As a failure listener, it logs the
 * failed user read using second and fourth, then passes the exception to the function in first. As
 * a continuation, it clears the pending email and then links the signed-in user to the credential
 * in third.
 */
package app.tasks

import app.auth.util.SessionStore
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import data.ProviderWrapper
import logging.AppLogger

/** Kind 4: failed getUser read. Kind 8: after the email-link sign-in, links the pending credential. */
class UserTaskHandler(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val kind: Int) : OnFailureListener,
    Continuation<AuthResult, Task<AuthResult>> {

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(e: Exception) {
        AppLogger.info("[$second] getUser" + (third as ProviderWrapper).appendUserInfo(" qId[$fourth]") + " failed: ${e.message}")
        (first as (Any?) -> Any?)(e)
    }

    override fun then(task: Task<AuthResult>): Task<AuthResult> {
        (second as SessionStore).clear()
        return task.result!!.user!!.linkWithCredential(third as AuthCredential)
    }
}
