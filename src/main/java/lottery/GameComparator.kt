package lottery

import games.LotteryGame

/** Display order of the games: catalogue order. */
class GameComparator(val kind: Int = 1) : Comparator<LotteryGame> {
    /**
     * Reordering LotteryGame changes this display order.
     */
    override fun compare(a: LotteryGame, b: LotteryGame): Int = a.ordinal.compareTo(b.ordinal)
}
