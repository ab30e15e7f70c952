package kotlinx.serialization.json.internal

import logging.AppLogger

/** Logs a message with its cause through the given logger. */
object a_2 {
    @JvmStatic
    fun e(msg: String, t: Throwable, logger: AppLogger) = logger.recordException(Exception(msg, t))

    @JvmStatic
    fun f(msg: String, t: Throwable, logger: AppLogger) = e(msg, t, logger)
}

object ErrorLogger {
    fun log(msg: String, t: Throwable, logger: AppLogger) = a_2.e(msg, t, logger)
}

object ErrorLogging {
    fun logException(msg: String, e: Exception, logger: AppLogger) = a_2.e(msg, e, logger)
    fun logThrowable(msg: String, t: Throwable, logger: AppLogger) = a_2.e(msg, t, logger)
}
