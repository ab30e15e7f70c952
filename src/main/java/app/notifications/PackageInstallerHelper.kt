/*
 * Asks the package manager for this app's install source information, a call that needs API level
 * 30 or higher.
 */
package app.notifications

import android.content.pm.InstallSourceInfo
import android.content.pm.PackageManager
import androidx.annotation.RequiresApi
import br.com.obteto.android.Loteria.application.LoteriaApplication

object PackageInstallerHelper {
    @RequiresApi(30)
    fun getInstallSourceInfo(pm: PackageManager): InstallSourceInfo? =
        pm.getInstallSourceInfo(LoteriaApplication.getInstance().packageName)
}
