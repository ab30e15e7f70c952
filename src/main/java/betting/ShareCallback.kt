package betting

import android.widget.Toast
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

/** Result of the share permission request: 1 = granted (share the bets), 0 = denied. */
class ShareCallback(val activity: BettingActivity, val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any kind other than 1 counts as denied, so only an explicit grant shares the bets.
        if (kind == 1) {
            activity.shareBets()
        } else {
            Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_SHORT).show()
        }
    }
}
