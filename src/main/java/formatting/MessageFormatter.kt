/*
 * Joins a message and its detail; when detail is blank, msg is returned alone, e.g. ("Error", " ")
 * gives "Error".
 */
package formatting

object MessageFormatter {
    fun format(msg: String, detail: String): String = if (detail.isBlank()) msg else "$msg: $detail"
}
