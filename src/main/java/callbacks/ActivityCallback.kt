/*
 * Shows a toast for the outcome passed by submitBets, switching to the UI thread first so it can
 * be called from any thread; on an error the betting screen stays open.
 */
package callbacks

import android.widget.Toast
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

/** Completion of submitBets: null = all saved (the screen closes), anything else = error. */
class ActivityCallback(val activity: BettingActivity, val kind: Int = 15) : (Any?) -> Unit {
    override fun invoke(error: Any?) {
        activity.runOnUiThread {
            if (error == null) {
                Toast.makeText(activity, R.string.bets_submitted, Toast.LENGTH_SHORT).show()
                activity.finish()
            } else {
                Toast.makeText(activity, R.string.bets_error, Toast.LENGTH_LONG).show()
            }
        }
    }
}
