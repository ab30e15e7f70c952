package androidx.credentials.playservices

import app.auth.util.SessionStore
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import data.ProviderWrapper
import logging.AppLogger

/** Kind 4: failed getUser read. Kind 8: after the email-link sign-in, links the pending credential. */
class b(val a: Any?, val b: Any?, val c: Any?, val d: Any?, val kind: Int) : OnFailureListener,
    Continuation<AuthResult, Task<AuthResult>> {

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(e: Exception) {
        AppLogger.info("[$b] getUser" + (c as ProviderWrapper).appendUserInfo(" qId[$d]") + " failed: ${e.message}")
        (a as (Any?) -> Any?)(e)
    }

    override fun then(task: Task<AuthResult>): Task<AuthResult> {
        (b as SessionStore).clear()
        return task.result!!.user!!.linkWithCredential(c as AuthCredential)
    }
}
