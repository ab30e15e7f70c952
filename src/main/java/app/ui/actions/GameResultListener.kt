/*
 * Receives the two-argument result callback for GameResultActivity. Code 0 expects a LotteryGame
 * and ContestData and shows them unless the activity is finishing. Any other code treats the
 * second argument as an Exception and only logs an analytics error event.
 */
package app.ui.actions

import analytics.AnalyticsEvent
import model.ContestData
import games.LotteryGame
import work.GameLoader

class GameResultListener(private val activity: GameResultActivity, private val action: Int) : (Any?, Any?) -> Unit {

    override operator fun invoke(item1: Any?, item2: Any?) {
        when (action) {
            0 -> {
                val contestResult = item2 as ContestData
                activity.apply {
                    if (!isFinishing) {
                        // Stored before showGame, so later contest searches are bounded by the
                        // contest just loaded.
                        lastContestNumber = contestResult.contest
                        showGame(item1 as LotteryGame, contestResult)
                        // Loads the game again after the result is shown.
                        GameLoader(this).load(item1)
                    }
                }
            }
            else -> {
                val e = item2 as Exception
                AnalyticsEvent(activity, 10)
                    .apply {
                        putBoolean("useGameDataLast", activity.useLastGameData)
                        putBoolean("Error", true)
                        logEvent("GameResultActivity_startListener")
                    }
            }
        }
    }

}
