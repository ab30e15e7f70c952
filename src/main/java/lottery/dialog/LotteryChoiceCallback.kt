/*
 * Handles the result of a lottery lookup: it closes the choosing dialog and, unless the activity
 * is finishing, opens a follow-up dialog titled with the lottery's name. A lottery whose status
 * equals the NAO_PAGANTE code gets a yes/no question whose buttons hand kinds 0 and 1 to
 * ShowInfoClickListener. Any other lottery, including a null result, gets one OK button with kind
 * 2. Each path ends in that listener, which saves the user and calls the shared onDone.
 */
package lottery.dialog

import app.notifications.OnDoneCallback
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import br.com.obteto.android.Loteria.R
import logging.AppLogger
import model.LotteryInfo
import model.LotteryUser
import model.PaymentStatus

class LotteryChoiceCallback(val dialog: DialogInterface, val host: DialogHost, val user: LotteryUser, val onDone: OnDoneCallback) : Function1<LotteryInfo?, Unit> {

    override fun invoke(lotteryInfo: LotteryInfo?) {
        dialog.dismiss()
        val activity = host.activity
        // When the activity is finishing, only a log line is written: no dialog is shown and
        // onDone is never invoked.
        if (activity.isFinishing) {
            AppLogger.instance.log("LotteryChoiceDialog - Finishing")
        } else {
            // The title falls back to the default name resource when the record or its name is
            // null.
            val nomeFantasia = lotteryInfo?.nomeFantasia ?: activity.getString(R.string.lottery_default_name)
            if (lotteryInfo != null) {
                val status = lotteryInfo.status
                // A null status takes the OK dialog below.
                if (status != null && status == PaymentStatus.NAO_PAGANTE.code) {
                    // Both dialogs ignore touches outside them, so only a button closes them and
                    // reaches onDone.
                    AlertDialog.Builder(activity).setTitle(nomeFantasia).setMessage(activity.getString(R.string.lottery_show_info_question))
                        .setPositiveButton(activity.getString(R.string.yes), ShowInfoClickListener(user, lotteryInfo, onDone, 0))
                        .setNegativeButton(activity.getText(R.string.no), ShowInfoClickListener(user, lotteryInfo, onDone, 1)).show()
                        .setCanceledOnTouchOutside(false)
                    // Returning here keeps the generic OK dialog below from opening as well.
                    return
                }
            }
            AlertDialog.Builder(activity).setTitle(nomeFantasia).setMessage(activity.getString(R.string.lottery_selected_message))
                .setPositiveButton(activity.getString(R.string.ok_button), ShowInfoClickListener(user, lotteryInfo, onDone, 2)).show()
                .setCanceledOnTouchOutside(false)
        }
    }
}
