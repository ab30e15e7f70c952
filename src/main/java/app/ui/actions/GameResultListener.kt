package app.ui.actions

import analytics.AnalyticsEvent
import contests.ContestData
import games.LotteryGame
import loaders.GameLoader

/**
 * action 0 receives (LotteryGame, ContestData) on success; any other action receives (_,
 * Exception) and only logs analytics.
 */
class GameResultListener(private val activity: GameResultActivity, private val action: Int) {

    operator fun invoke(item1: Any?, item2: Any?) {
        when (action) {
            0 -> {
                val contestResult = item2 as ContestData
                activity.apply {
                    // Nothing is updated once the activity is finishing, which avoids touching
                    // views that are being torn down.
                    if (!isFinishing) {
                        lastContestNumber = contestResult.contest
                        showGame(item1 as LotteryGame, contestResult)
                        // Loads the game again with mode 2 after the result is shown.
                        GameLoader.load(GameLoader(this), item1, 2)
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
