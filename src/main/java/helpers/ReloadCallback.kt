/*
 * Receives a contest loaded for a result screen and either renders it with the screen's current
 * game or tells the user it was not found.
 */
package helpers

import app.ui.actions.GameResultActivity
import br.com.obteto.android.Loteria.R
import model.ContestData

/** Shows a fetched contest, or the "not found" message. */
class ReloadCallback(val activity: GameResultActivity) : (ContestData?) -> Unit {
    override fun invoke(contest: ContestData?) {
        // A null contest and one whose id the activity rejects as its game both lead to the
        // message.
        if (contest != null && activity.isSameGame(contest.id)) {
            activity.showGame(activity.game, contest)
        } else {
            DialogHelper.showMessage(activity, activity.getString(R.string.com_not_found), 1)
        }
    }
}
