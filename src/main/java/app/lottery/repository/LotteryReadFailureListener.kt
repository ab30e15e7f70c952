/*
 * Logs a failed lottery read as an error that wraps the cause. Kind 13 picks the general message;
 * any other kind picks the per-user one.
 */
package app.lottery.repository

import com.google.android.gms.tasks.OnFailureListener
import logging.AppLogger

class LotteryReadFailureListener(val kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        val message = if (kind == 13) "Error getting lottery" else "Error getting lottery for user"
        AppLogger.error(Exception(message, e))
    }
}
