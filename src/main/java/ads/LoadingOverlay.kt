package ads

import android.app.Activity
import android.view.View

/** Shows or hides the ads container while a banner loads. */
object LoadingOverlay {
    /**
     * Does nothing when the activity has no view with containerId.
     */
    fun toggle(activity: Activity, show: Boolean, containerId: Int) {
        activity.findViewById<View>(containerId)?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
