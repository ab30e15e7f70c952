package callbacks

import logging.AppLogger

/** Success of a user write. */
class SaveUserCallback(val kind: Int = 1, val onSuccess: Function0<*>) : (Any?) -> Unit {
    /**
     * The written value is ignored; only logging and onSuccess run.
     */
    override fun invoke(value: Any?) {
        AppLogger.info("user saved")
        onSuccess()
    }
}
