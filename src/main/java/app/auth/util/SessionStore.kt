package app.auth.util

/** Email-link sign-in state kept between the link request and its use. */
object SessionStore {
    var pendingEmail: String? = null

    /**
     * Process-wide and in memory only: the pending email is lost when the process dies.
     */
    fun clear() {
        pendingEmail = null
    }
}
