/*
 * Names of the prize tiers by number of hits, looked up by id.
 */
package catalog

/** Prize tier ("faixa") names. */
class TrackCategory(val id: Int, private val text: String) {
    fun label(): String = text

    companion object {
        /**
         * Ids 1 to 5 map to 6 down to 2 hits; any other id gives null.
         */
        val byId: Map<Int, TrackCategory> = listOf(
            TrackCategory(1, "6 acertos"),
            TrackCategory(2, "5 acertos"),
            TrackCategory(3, "4 acertos"),
            TrackCategory(4, "3 acertos"),
            TrackCategory(5, "2 acertos")
        ).associateBy { it.id }
    }
}
