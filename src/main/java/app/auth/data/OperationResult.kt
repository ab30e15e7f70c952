package app.auth.data

/** Outcome of a sign-in step: a value or an exception. */
class OperationResult(val value: Any?, val exception: Exception?) {
    /**
     * failure always has a null value, and success always has a null exception.
     */
    companion object {
        @JvmStatic
        fun success(v: Any?) = OperationResult(v, null)

        @JvmStatic
        fun failure(e: Exception) = OperationResult(null, e)
    }
}
