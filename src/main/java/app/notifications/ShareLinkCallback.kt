package app.notifications

import br.com.obteto.android.Loteria.R

/** Hands the short link to the callback; on failure the plain short-link URL. */
class ShareLinkCallback(val kind: Int, val callback: (String) -> Unit, val helper: ShareLinkHelper) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Anything that is not a String, such as a failure value, falls back to the fixed
        // short-link URL.
        if (value is String) {
            callback(value)
        } else {
            callback(helper.context.getString(R.string.firebase_shortlink_url))
        }
    }
}
