/*
 * Submits the activity's bets, or blocks submission with a non-cancelable alert when the bet slip
 * exists but holds no bets. checkDuplicates is passed unchanged to submitBets, together with an
 * ActivityCallback of code 15.
 */
package betting

import androidx.appcompat.app.AlertDialog
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity
import callbacks.ActivityCallback

class BettingSubmitHandler(private val activity: BettingActivity, private val checkDuplicates: Boolean) {
    operator fun invoke(view: Any?) {
        activity.apply {
            val betsList = betSlip?.bets
            // Only an existing but empty slip triggers the alert; a null betSlip goes on to
            // submitBets with a null list.
            if (betsList != null && betsList.isEmpty()) {
                val errorMessage = getString(R.string.com_min_bets_desc)
                AlertDialog.Builder(this)
                        .setTitle(getString(R.string.com_title_app))
                        .setMessage(errorMessage)
                        .setPositiveButton(getString(R.string.com_ok_challenge), ClickAction(0))
                        .setCancelable(false)
                        .create()
                        .show()
            } else {
                val activityCallback = ActivityCallback(this, 15)
                submitBets(betsList, activityCallback, false, checkDuplicates)
            }
        }
    }
}
