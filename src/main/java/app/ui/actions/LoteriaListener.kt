/*
 * Routes game-data callbacks into LoteriaActivity by action code. Codes 0 and 2 pass the
 * LotteryGame and GameData to loadScreen. Code 1 and any other code treat the second argument as
 * an Exception and log the same LoteriaActivity_onStart event, which carries both data-source
 * flags with Error set.
 */
package app.ui.actions

import analytics.AnalyticsEvent
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import model.GameData
import games.LotteryGame

class LoteriaListener(private val activity: LoteriaActivity, private val action: Int) : (Any?, Any?) -> Unit {

    override operator fun invoke(item1: Any?, item2: Any?) {
        when (action) {
            // Both casts throw if an argument is null or of another type.
            0 -> activity.loadScreen(item1 as LotteryGame, item2 as GameData)
            1 -> {
                activity.apply {
                    val e = item2 as Exception
                    AnalyticsEvent(this, 10)
                        .apply {
                            putBoolean("useShortGamaData", useShortGameData)
                            putBoolean("useListenerPerGame", useListenerPerGame)
                            putBoolean("Error", true)
                            logEvent("LoteriaActivity_onStart")
                        }
                }
            }
            2 -> activity.loadScreen(item1 as LotteryGame, item2 as GameData)
            else -> {
                activity.apply {
                    val e = item2 as Exception
                    AnalyticsEvent(this, 10)
                        .apply {
                            putBoolean("useShortGamaData", useShortGameData)
                            putBoolean("useListenerPerGame", useListenerPerGame)
                            putBoolean("Error", true)
                            logEvent("LoteriaActivity_onStart")
                        }
                }
            }
        }
    }

}
