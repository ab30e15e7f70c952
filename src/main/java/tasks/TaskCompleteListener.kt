package tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.InstallationTokenResult

/** Hands the token result, or the failure, to the callback. */
class TaskCompleteListener(val callback: (Any?) -> Unit, val kind: Int = 2) : OnCompleteListener<InstallationTokenResult> {
    override fun onComplete(task: Task<InstallationTokenResult>) {
        // The callback gets either an InstallationTokenResult or an Exception, which may be null,
        // so it must check the type.
        callback(if (task.isSuccessful) task.result else task.exception)
    }
}
