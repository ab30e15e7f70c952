/*
 * One callback class serves several flows, and kind decides how target and value are cast and
 * used. Kind 6 turns a document into LotteryInfo for a callback. Kind 8 goes on from a found user
 * to their shop lookup. Kinds 11, 12 and 13 open screens: new-version advice, Google sign-in and
 * the shop list. Other kinds do nothing. A target or value of the wrong type fails with a
 * ClassCastException.
 */
package app.notifications

import android.content.Intent
import app.lottery.repository.LotteryRepository
import br.com.obteto.android.Loteria.ui.activity.NewVersionAdviceActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.firestore.DocumentSnapshot
import core.ResultCallback
import login.BaseActivity
import login.GoogleSignInActivity
import model.LotteryInfo
import model.LotteryUser
import util.StringUtils

/** Multi-purpose callback; kind says what target is and what value holds. */
class ActionCallback(val target: Any?, val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // toObject gives null for a document that does not exist, and the callback receives
            // that null.
            6 -> (target as (LotteryInfo?) -> Unit)((value as DocumentSnapshot).toObject(LotteryInfo::class.java))
            // User found: fetch the user's main shop, if any.
            8 -> {
                val user = value as LotteryUser
                val code = user.codLoterica
                // When the shop code is null or blank, the lookup is skipped and the callback is
                // told null.
                if (code != null && !StringUtils.isBlank(code)) {
                    LotteryRepository().getLotteryForUser(code, user, target as ResultCallback)
                } else {
                    (target as ResultCallback)(null)
                }
            }
            11 -> {
                val activity = target as LoteriaActivity
                activity.startActivity(Intent(activity, NewVersionAdviceActivity::class.java))
            }
            12 -> {
                val activity = target as GoogleSignInActivity
                val client = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN)
                // The sign-in result comes back to the activity's onActivityResult under its
                // requestCode.
                activity.startActivityForResult(client.signInIntent, activity.requestCode)
            }
            // User already exists: go on to the shop list.
            13 -> {
                val activity = target as BaseActivity
                activity.startActivity(Intent(activity, ListOfLotteryActivity::class.java))
                // Finishing removes the current screen, so Back does not return to it.
                activity.finish()
            }
        }
    }
}
