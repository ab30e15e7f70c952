/*
 * Runs an action once a runtime permission is available. It checks the permission first and, if it
 * is missing, asks through an ActivityResult launcher whose callback runs the stored granted or
 * denied action.
 */
package permissions

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import app.notifications.ResultCallbackAdapter
import screens.ScreenType

/** Runtime-permission requester; it must be built while the activity is being created. */
class PermissionUtil(val activity: BaseActivity) {
    /**
     * Callbacks of the latest pending request; a second request made before the answer replaces
     * them.
     */
    private var onGranted: () -> Unit = {}
    private var onDenied: () -> Unit = {}

    /**
     * The result callback reads these fields when the answer arrives, not at registration, so it
     * sees what request stored.
     */
    @Suppress("UNCHECKED_CAST")
    private val launcher = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        ResultCallbackAdapter({ granted -> if (granted == true) onGranted() else onDenied() }, 1) as ActivityResultCallback<Boolean>
    )

    fun request(screen: ScreenType, onGranted: () -> Unit, onDenied: () -> Unit) {
        // Already granted: onGranted runs at once and nothing is stored or launched.
        if (ContextCompat.checkSelfPermission(activity, screen.permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
        } else {
            this.onGranted = onGranted
            this.onDenied = onDenied
            launcher.launch(screen.permission)
        }
    }
}
