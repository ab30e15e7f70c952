package br.com.obteto.android.Loteria.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File

/** Background check for su binaries; the result is kept as "rooted" in "UserPreference". */
class RootCheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // Only these three paths are checked; any one existing marks the device rooted.
        val rooted = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
        applicationContext.getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("rooted", rooted)
            .apply()
        // Success is returned after storing, so WorkManager does not retry.
        return Result.success()
    }
}
