package app.auth.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.auth.data.OperationResult
import com.google.firebase.auth.FirebaseAuth

/** Base of the sign-in view models: flow arguments in, one operation result out. */
abstract class AuthViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    var arguments: Any? = null

    @JvmField
    var auth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Only setResult writes it, so it holds the latest outcome, and each new one replaces the
     * last.
     */
    var result: OperationResult? = null
        private set

    fun setResult(r: OperationResult) {
        result = r
    }
}
