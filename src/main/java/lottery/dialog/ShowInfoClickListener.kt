/*
 * Records the user's answer about showing lottery info, chosen by the kind fixed at construction,
 * not by the clicked button index. Kind 0 sets mostrarInfoLot to true, while kind 1 and every
 * other kind set it false. Each branch then saves the user through FirestoreStore, stores the same
 * flag locally under lotteryInfo and codLoterica, and calls onDone.
 */
package lottery.dialog

import app.lottery.repository.FirestoreStore
import app.notifications.OnDoneCallback
import android.content.DialogInterface
import model.LotteryInfo
import model.LotteryUser
import preferences.LotteryPreferences

class ShowInfoClickListener(val user: LotteryUser, val lotteryInfo: LotteryInfo?, val onDone: OnDoneCallback, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                user.mostrarInfoLot = true
                FirestoreStore(3).saveUser(user)
                // The !! cannot throw here because the flag was assigned two lines above.
                LotteryPreferences.saveShowInfo(lotteryInfo, user.codLoterica, user.mostrarInfoLot!!)
                onDone.invoke()
            }
            1 -> {
                user.mostrarInfoLot = false
                FirestoreStore(3).saveUser(user)
                LotteryPreferences.saveShowInfo(lotteryInfo, user.codLoterica, user.mostrarInfoLot!!)
                onDone.invoke()
            }
            else -> {
                user.mostrarInfoLot = false
                FirestoreStore(3).saveUser(user)
                LotteryPreferences.saveShowInfo(lotteryInfo, user.codLoterica, user.mostrarInfoLot!!)
                onDone.invoke()
            }
        }
    }
}
