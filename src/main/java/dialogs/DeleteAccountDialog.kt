/*
 * Confirms account deletion in an alert dialog. The yes button builds a FirestoreStore, reads the
 * current user's record through it and hands that record to an ActionHandler, whose success
 * listener wraps onConfirm. The no button only closes the dialog.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.base.ActionFailureListener
import app.base.ActionSuccessListener
import app.lottery.repository.FirestoreStore
import app.notifications.ActionHandler
import br.com.obteto.android.Loteria.R
import core.ResultCallback
import login.AuthHelper

/**
 * Account deletion confirmation: on yes the user record is marked DELETE (ActionHandler kind 2)
 * and, once written, onConfirm runs.
 */
class DeleteAccountDialog : DialogFragment() {
    /**
     * Defaults to a no-op. The click lambda reads it only when yes is pressed, so it can be set
     * any time before that.
     */
    var onConfirm: () -> Unit = {}

    /**
     * Shows the dialog under the tag "DeleteAccountDialog", by which the FragmentManager can find
     * it again.
     */
    fun showDialog(fm: FragmentManager) = show(fm, "DeleteAccountDialog")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_account_title)
            .setMessage(R.string.delete_account_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                val store = FirestoreStore(3)
                // When nobody is signed in, AuthHelper yields an empty user id, and that empty id
                // is passed on as it is.
                store.getUser(
                    "deleteAccount",
                    AuthHelper.currentUser(),
                    ActionHandler(store, ActionSuccessListener(onConfirm), ActionFailureListener(), 2),
                    ResultCallback(12)
                )
            }
            .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
            .create()
}
