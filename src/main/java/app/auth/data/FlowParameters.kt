/*
 * Sign-in flow options: the email link and whether an anonymous user should be upgraded.
 */
package app.auth.data

class FlowParameters(@JvmField val emailLink: String, @JvmField val anonymousUpgrade: Boolean = false)
