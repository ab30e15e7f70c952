package data

/** Terms already chosen in the shop search. */
object GameSummary {
    /**
     * Process-wide and in memory only: duplicates collapse and contents are lost on restart.
     */
    val selectedGames = mutableSetOf<String>()
}
