/*
 * Turns a created dynamic short link into text and passes it on to the share callback.
 */
package app.notifications

import com.google.firebase.dynamiclinks.ShortDynamicLink

class ShortLinkSuccessHandler(val target: ShareLinkCallback, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        target((value as ShortDynamicLink).shortLink.toString())
    }
}
