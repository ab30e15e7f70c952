package betting

/** The bet slip being built: finished bets and the numbers picked at random (100 kept as 0). */
class BetSlip {
    val bets = mutableListOf<List<Int>>()
    /**
     * A set, so a number picked twice is kept only once.
     */
    val randomSelectedNumbers = mutableSetOf<Int>()
}
