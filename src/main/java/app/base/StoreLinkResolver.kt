/*
 * Picks the store link once per install and publishes it on the application config. A non-blank
 * link saved under prefStore is reused as is. Otherwise the installer package is read, through
 * PackageInstallerHelper from Android R on and the older PackageManager call before that. The
 * installer name is matched against known substrings to pick a string resource or null, and the
 * result is sent to analytics and saved back. Any throwable during lookup or matching makes the
 * link null, and app.config.storeLink is assigned at the end of every path.
 */
package app.base

import analytics.AnalyticsEvent
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import core.AppProvider
import logging.AppLogger
import logging.ErrorLogger
import app.notifications.PackageInstallerHelper

/**
 * Works out which store link the app should use and publishes it on app.config.storeLink,
 * caching the result in the "DvPref" preferences.
 */
class StoreLinkResolver(private val activity: SplashActivity) {

    /**
     * Runs on the caller's thread and does synchronous preference I/O through commit(); the
     * published link may be null.
     */
    fun resolve() {
        val context: Context = activity.context
        val app = AppProvider.getApplication()

        // Default link, kept for Play Store, Aptoide and Huawei installs
        val comError = context.getString(R.string.com_error)
        // failure holds the throwable from either phase; once it is set, the matching phase is
        // skipped and the result is forced to null.
        var storeLink: String? = null
        var installer: String? = null
        var savedStoreLink: String? = null
        var failure: Throwable? = null

        try {
            val preferences = context.getSharedPreferences("DvPref", Context.MODE_PRIVATE)
            // The empty default makes a missing key fall into the installer lookup exactly like a
            // blank saved value.
            savedStoreLink = preferences.getString("prefStore", "")
            if (savedStoreLink.isNullOrBlank()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // A NameNotFoundException leaves installer null, which later takes the
                    // no-installer branch rather than the failure branch.
                    val sourceInfo = try {
                        PackageInstallerHelper.getInstallSourceInfo(context.packageManager)
                    } catch (e: PackageManager.NameNotFoundException) {
                        null
                    }
                    installer = sourceInfo?.installingPackageName
                } else {
                    installer = context.packageManager.getInstallerPackageName("br.com.obteto.android.loterica")
                }
            }
        } catch (e: Throwable) {
            // Any other throwable is kept rather than rethrown; clearing installer makes analytics
            // record None for it.
            failure = e
            installer = null
        }

        if (!savedStoreLink.isNullOrBlank()) {
            // A saved link is reused without checking the installer again
            storeLink = savedStoreLink
        } else {
            if (failure == null) {
                try {
                    AppLogger.instance.log("Installer = $installer")
                    when {
                        // Matching is case-insensitive and ordered, so a name containing several
                        // listed substrings takes the first match; unmatched installers get null,
                        // which saving then removes from preferences.
                        installer != null && !installer.isBlank() -> {
                            storeLink = when {
                                installer.contains("amazon", true) -> context.getString(R.string.com_link_amazon)
                                installer.contains("samsung", true) -> context.getString(R.string.com_link_samsung)
                                installer.contains("com.android.vending", true) ||
                                        installer.contains("aptoide", true) ||
                                        installer.contains("huawei", true) -> comError
                                else -> null
                            }
                        }
                        else -> {
                            AppLogger.instance.log("Sem instalador")
                            storeLink = null
                        }
                    }
                } catch (t: Throwable) {
                    failure = t
                }
            }

            val error = failure
            if (error != null) {
                // Errors from both the preference read and the matching are logged here, once.
                ErrorLogger.log("Error getting store link", error, AppLogger.instance)
                storeLink = null
            }

            AppLogger.instance.log("storeLink = $storeLink")

            val localInstaller = installer
            val localStoreLink = storeLink
            // Analytics fires only when no saved link was found: on the first run, and on every
            // later run whose link stayed null.
            AnalyticsEvent(context, 10)
                .apply {
                    putString("Installer", localInstaller ?: "None")
                    putString("StoreLink", localStoreLink ?: "None")
                    logEvent("navMenu")
                }

            val preferences = context.getSharedPreferences("DvPref", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = preferences.edit()
            // Writing null removes the key, so the next run looks up the installer again. commit()
            // is synchronous, so the value is stored before app.config is set.
            editor.putString("prefStore", storeLink)
            editor.commit()
        }

        app.config.storeLink = storeLink
        AppLogger.instance.log("Store link identified: ${app.config.storeLink}")
    }
}
