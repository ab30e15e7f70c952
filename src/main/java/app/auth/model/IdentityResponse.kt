package app.auth.model

/** Identity waiting to be linked after the email-link sign-in. */
class IdentityResponse(private val email: String, val providerType: String, val idToken: String?) {
    /**
     * An explicit getter because email is private; the other two properties get generated getters.
     */
    fun getEmail() = email
}
