package model

import java.util.Date

/** Short last result of one game; id is the game id as text. */
data class GameData(
    var id: String? = null,
    var contest: Long? = null,
    var gameDate: Date? = null,
    var nextGameDate: Date? = null,
    var isResultObtained: Boolean? = null,
    var isApportionmentDone: Boolean? = null,
    var isAccumulated: Boolean? = null,
    var prizeValue: Double? = null,
    var prizeWinners: Long? = null,
    var premiumEstimated: Double? = null
)
