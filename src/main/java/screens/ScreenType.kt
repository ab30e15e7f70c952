package screens

import android.Manifest

/** Screens that need a runtime permission, with that permission. */
enum class ScreenType(val permission: String) {
    /**
     * The permission PermissionUtil checks and requests for this screen.
     */
    SHARE_SCREEN(Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
