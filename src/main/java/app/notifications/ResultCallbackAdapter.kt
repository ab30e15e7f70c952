/*
 * Adapts one callback to both activity-result and Task-failure listeners: results pass straight
 * through for every kind, and failures are logged, as a sign-out error for kind 0 and a user-save
 * error otherwise, then handed to the same callback.
 */
package app.notifications

import androidx.activity.result.ActivityResultCallback
import logging.AppLogger
import com.google.android.gms.tasks.OnFailureListener
import logging.ErrorLogging

class ResultCallbackAdapter(
    val callback: (Any?) -> Unit,
    val kind: Int
) : OnFailureListener, ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        //Repassa o resultado ao callback
        when (kind) {
            1 -> callback(result)
            else -> callback(result)
        }
    }

    override fun onFailure(ex: Exception) {
        when (kind) {
            0 -> {
                ErrorLogging.logException("Error on signOut", ex, AppLogger)
                callback(ex)
            }
            else -> {
                AppLogger.logError("Erro ao salvar usuário")
                callback(ex)
            }
        }
    }
}
