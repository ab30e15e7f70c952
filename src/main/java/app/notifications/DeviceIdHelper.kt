/*
 * Reads the device's Settings.Secure ANDROID_ID through the held context's content resolver.
 */
package app.notifications

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

class DeviceIdHelper(val context: Context) {
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
