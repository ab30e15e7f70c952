/*
 * Exposes an Activity to whatever code is handed this host.
 */
package lottery.dialog

import android.app.Activity

interface DialogHost {
    val activity: Activity
}
