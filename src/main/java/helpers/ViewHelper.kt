/*
 * Toggles view visibility and removes Firestore listener registrations.
 */
package helpers

import android.view.View
import registration.GameListenerRegistration

object ViewHelper {
    fun show(v: View) {
        v.visibility = View.VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the hidden view takes no layout space.
     */
    fun hide(v: View) {
        v.visibility = View.GONE
    }

    /**
     * All three remove methods behave the same: each calls GameListenerRegistration.remove.
     */
    fun releaseListener(r: GameListenerRegistration) = r.remove()

    fun detachListener(r: GameListenerRegistration) = r.remove()

    fun removeListener(r: GameListenerRegistration) = r.remove()
}
