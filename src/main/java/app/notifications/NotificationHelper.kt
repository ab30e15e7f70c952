/*
 * Cancels a posted notification; both the tag and the id must match the ones it was posted with.
 */
package app.notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat

class NotificationHelper(val context: Context) {
    fun cancelNotification(id: Int, tag: String) {
        NotificationManagerCompat.from(context).cancel(tag, id)
    }
}
