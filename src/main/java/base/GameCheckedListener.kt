/*
 * Saves a game's checkbox state in the BetNotificationConfiguration preferences, keyed by the
 * game's name. apply updates memory at once and writes to disk in the background.
 */
package base

import android.content.Context
import android.widget.CompoundButton
import br.com.obteto.android.Loteria.ui.activity.ConfigurationActivity
import games.LotteryGame

/** Stores the result-notification opt-in of one game. */
class GameCheckedListener(val lotteryGame: LotteryGame, val activity: ConfigurationActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        activity.getSharedPreferences("BetNotificationConfiguration", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(lotteryGame.name, isChecked)
            .apply()
    }
}
