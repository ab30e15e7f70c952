/*
 * Stores a sign-in task's outcome on the view model: the AuthResult as success or the exception as
 * failure. No pending email is cleared.
 */
package auth.email

import app.auth.data.OperationResult
import app.auth.viewmodel.AuthViewModel
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.AuthResult

class SignInResultListener(val handler: AuthViewModel) : OnSuccessListener<AuthResult>, OnFailureListener {
    override fun onSuccess(result: AuthResult) {
        handler.setResult(OperationResult.success(result))
    }

    override fun onFailure(e: Exception) {
        handler.setResult(OperationResult.failure(e))
    }
}
