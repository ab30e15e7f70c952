/*
 * Shares the given link as plain text through the system chooser. When withSubject is set, it also
 * adds the app name as the subject.
 */
package app.base

import android.app.Activity
import android.content.Intent
import br.com.obteto.android.Loteria.R

/** Shares the link through the system chooser. */
class ShowMessageAction(val activity: Activity, val withSubject: Boolean, val viewId: Int) : (String) -> Unit {
    override fun invoke(link: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, link)
        if (withSubject) {
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        }
        // A null title gives the chooser no custom heading, and no default app is forced.
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
