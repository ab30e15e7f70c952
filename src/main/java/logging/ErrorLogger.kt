package logging

/** Logs a message with its cause through the given logger. */
object ErrorLogger {
    /**
     * Wraps t, so the report keeps msg as its message and t as its cause.
     */
    fun log(msg: String, t: Throwable, logger: AppLogger) = logger.recordException(Exception(msg, t))
}

object ErrorLogging {
    fun logException(msg: String, e: Exception, logger: AppLogger) = ErrorLogger.log(msg, e, logger)
    fun logThrowable(msg: String, t: Throwable, logger: AppLogger) = ErrorLogger.log(msg, t, logger)
}
