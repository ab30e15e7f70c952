/*
 * excludeCount equals the game's bet size, e.g. 6 for MEGA_SENA.
 */
package rules

import games.LotteryGame

object GameRules {
    fun excludeCount(game: LotteryGame): Int = game.betSize
}
