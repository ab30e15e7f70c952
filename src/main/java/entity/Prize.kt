package entity

import java.io.Serializable

/** One prize tier of a contest. */
data class Prize(
    var trackCategoryId: Int? = null,
    var range: String? = null,
    var winners: Long? = null,
    var value: Double? = null
) : Serializable
