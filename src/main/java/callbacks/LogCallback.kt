package callbacks

import logging.AppLogger

/** Default callbacks that only log: 5 = user saved, 8 = Remote Config fetched. */
class LogCallback(val kind: Int) : () -> Unit, (Any?) -> Unit {
    /**
     * Both function shapes are implemented, so one object fits either callback type.
     */
    override fun invoke() = AppLogger.info("[$kind] done")

    override fun invoke(result: Any?) = AppLogger.info("[$kind] result: $result")
}
