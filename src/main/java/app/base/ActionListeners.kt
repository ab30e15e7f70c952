/*
 * Function wrappers: one runs a completion callback, the other logs whatever failure value it gets
 * as an error.
 */
package app.base

import logging.AppLogger

class ActionSuccessListener(val onDone: () -> Unit) : () -> Unit {
    override fun invoke() = onDone()
}

class ActionFailureListener(val kind: Int = 0) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        AppLogger.logError("Action failed: $value")
    }
}
