/*
 * Wires views of an activity to texts and click actions, and shows alerts and toasts. Each binder
 * looks the view up with findViewById at call time, so the view must already be in the activity's
 * current layout.
 */
package helpers

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat

/** Binds texts and clicks to views found by id, and shows simple messages. */
object DialogHelper {
    /**
     * Sets the plain text of whatever TextView has this id.
     */
    fun setButtonText(activity: Activity, viewId: Int, text: String) {
        activity.findViewById<TextView>(viewId).text = text
    }

    /**
     * action must accept a View; the cast is unchecked, so a mismatching parameter type only
     * throws ClassCastException when the view is clicked.
     */
    @Suppress("UNCHECKED_CAST")
    fun setButtonClick(activity: Activity, viewId: Int, action: Function1<*, *>) {
        activity.findViewById<View>(viewId).setOnClickListener { (action as (View) -> Any?)(it) }
    }

    /**
     * The clicked view is not passed to this action.
     */
    fun setClickListener(activity: Activity, viewId: Int, action: () -> Unit) {
        activity.findViewById<View>(viewId).setOnClickListener { action() }
    }

    /**
     * The clicked View reaches action typed as Any?.
     */
    fun setAction(activity: Activity, viewId: Int, action: (Any?) -> Unit) {
        activity.findViewById<View>(viewId).setOnClickListener { action(it) }
    }

    /**
     * Identical to setAction.
     */
    fun bindClick(activity: Activity, viewId: Int, action: (Any?) -> Unit) = setAction(activity, viewId, action)

    /**
     * Opens no dialog: the HTML is parsed in legacy mode and the result is set as the TextView's
     * text.
     */
    fun showHtmlMessageDialog(activity: Activity, viewId: Int, html: String) {
        activity.findViewById<TextView>(viewId).text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Shows an alert with the message and an OK button that only closes it.
     */
    fun showMessage(activity: Activity, message: String, kind: Int) {
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * duration goes straight to Toast, e.g. Toast.LENGTH_SHORT.
     */
    fun showToast(context: Context, message: String, duration: Int) {
        Toast.makeText(context, message, duration).show()
    }
}
