/*
 * Turns off file access and multiple-window support on the given web settings.
 */
package base

import android.webkit.WebSettings

object WebSettingsHelper {
    fun configure(settings: WebSettings) {
        settings.allowFileAccess = false
        settings.setSupportMultipleWindows(false)
    }
}
