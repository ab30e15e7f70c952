package lottery.dialog

import app.notifications.OnDoneCallback
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import logging.AppLogger
import model.LotteryInfo
import model.LotteryUser

class LotteryChoiceCallback(val dialog: DialogInterface, val host: DialogHost, val user: LotteryUser, val onDone: OnDoneCallback) : Function1<LotteryInfo?, Unit> {

    override fun invoke(lotteryInfo: LotteryInfo?) {
        // The originating dialog is dismissed first, whether or not the lookup found a lottery.
        dialog.dismiss()
        val activity = host.activity
        // No dialog is built on a finishing activity, and onDone is not called in this case.
        if (activity.isFinishing) {
            AppLogger.instance.log("LotteryChoiceDialog - Finishing")
        } else {
            val nomeFantasia = lotteryInfo?.nomeFantasia ?: activity.getString(2131886167)
            if (lotteryInfo != null) {
                val status = lotteryInfo.status
                // 2 is the PaymentStatus.NAO_PAGANTE status
                if (status != null && status == 2) {
                    AlertDialog.Builder(activity).setTitle(nomeFantasia).setMessage(activity.getString(2131886468))
                        .setPositiveButton(activity.getString(2131886741), ShowInfoClickListener(user, lotteryInfo, onDone, 0))
                        .setNegativeButton(activity.getText(2131886587), ShowInfoClickListener(user, lotteryInfo, onDone, 1)).show()
                        .setCanceledOnTouchOutside(false)
                    // The return skips the single-button dialog below.
                    return
                }
            }
            AlertDialog.Builder(activity).setTitle(nomeFantasia).setMessage(activity.getString(2131886591))
                .setPositiveButton(activity.getString(2131886619), ShowInfoClickListener(user, lotteryInfo, onDone, 2)).show()
                .setCanceledOnTouchOutside(false)
        }
    }
}
