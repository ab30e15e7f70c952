package common

import android.content.Intent
import app.ui.actions.GameResultActivity
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.WebViewActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.firestore.DocumentSnapshot
import core.ResultCallback
import games.LotteryGame
import login.GoogleSignInActivity
import model.LotteryInfo
import model.LotteryUser
import preferences.LotteryPreferences
import util.BetCounter

/** Multi-purpose callback; kind says what first and second hold. */
class ItemClickListener(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Unknown kinds do nothing.
        when (kind) {
            // The main shop document of a user: saved in the preferences, then reported.
            4 -> {
                val user = second as LotteryUser
                val info = (value as DocumentSnapshot).toObject(LotteryInfo::class.java)
                // A missing shop document saves nothing, but the callback still gets null.
                if (info != null) {
                    // Info is shown unless the user's flag is explicitly false; null counts as
                    // true.
                    LotteryPreferences.saveShowInfo(info, user.codLoterica, user.mostrarInfoLot ?: true)
                }
                (first as ResultCallback)(info)
            }
            // Draw calendar of the game.
            8 -> {
                val activity = first as GameResultActivity
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("extra_url", activity.getString(R.string.calendar_url))
                intent.putExtra("extra_title", second as String)
                intent.putExtra("extra_analytics_tag", "Calendar")
                activity.startActivity(intent)
            }
            // Tile of the games list: opens the game's result screen.
            9 -> {
                val activity = second as LoteriaActivity
                // The class depends only on the game; no contest data is passed.
                activity.startActivity(Intent(activity, BetCounter.resultActivityClass(first as LotteryGame)))
            }
            // Firebase sign-in with a Google account done: save the user.
            10 -> {
                // A null account still saves, with a null name and email.
                val account = first as GoogleSignInAccount?
                (second as GoogleSignInActivity).saveUserInfo(account?.displayName, account?.email)
            }
        }
    }
}
