/*
 * Turns a Firebase auth task into an OperationResult on the view model. A successful completion
 * clears the pending email and stores the auth result; a failure stores the exception.
 */
package auth.email

import app.auth.data.OperationResult
import app.auth.util.SessionStore
import app.auth.viewmodel.AuthViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult

class CredentialListener(val handler: AuthViewModel, val store: SessionStore, val credential: AuthCredential) :
    OnFailureListener, OnCompleteListener<AuthResult> {

    override fun onFailure(e: Exception) {
        handler.setResult(OperationResult.failure(e))
    }

    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            store.clear()
            handler.setResult(OperationResult.success(task.result))
        } else {
            // Relies on the failed task carrying a non-null exception.
            handler.setResult(OperationResult.failure(task.exception!!))
        }
    }
}
