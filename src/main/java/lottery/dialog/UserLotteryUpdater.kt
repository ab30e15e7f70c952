/*
 * Completes a loaded user record with the chosen lottery code and the signed-in id, then looks
 * that lottery up and passes the result to LotteryChoiceCallback.
 */
package lottery.dialog

import app.lottery.repository.LotteryRepository
import app.notifications.OnDoneCallback
import util.StringUtils
import android.content.DialogInterface
import info.LotteryUserInfo
import model.LotteryUser

class UserLotteryUpdater(val info: LotteryUserInfo, val userId: String, val dialog: DialogInterface, val host: DialogHost, val onDone: OnDoneCallback) : Function1<LotteryUser, Unit> {

    override fun invoke(user: LotteryUser) {
        // A null label leaves codLoterica null, which stops the flow below.
        user.codLoterica = info.label?.let { StringUtils.cut(9, it) }?.let { StringUtils.trim(it).toString() }
        user.id = userId
        val codLoterica = user.codLoterica
        // With a null or blank code no lookup runs, the dialog stays open and onDone is never
        // invoked.
        if (codLoterica != null && !StringUtils.isBlank(codLoterica)) {
            LotteryRepository().getLottery(user.codLoterica!!, LotteryChoiceCallback(dialog, host, user, onDone))
        }
    }
}
