/*
 * When a sign-in task succeeds, clears the pending email and then stores the auth result as the
 * view model's success outcome.
 */
package app.tasks

import app.auth.data.OperationResult
import app.auth.util.SessionStore
import app.auth.viewmodel.AuthViewModel
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.AuthResult

class TaskCallback(val kind: Int, val handler: AuthViewModel, val store: SessionStore) : OnSuccessListener<AuthResult> {
    override fun onSuccess(result: AuthResult) {
        store.clear()
        handler.setResult(OperationResult.success(result))
    }
}
