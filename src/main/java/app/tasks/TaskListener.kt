package app.tasks

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/** Forwards a task's result or failure to target. */
class TaskListener(val target: (Any?) -> Unit, val kind: Int) : OnSuccessListener<Any?>, OnFailureListener {
    override fun onSuccess(result: Any?) = target(result)

    /**
     * Failures reach the same target as the exception itself, so target must check the type.
     */
    override fun onFailure(e: Exception) = target(e)
}
