/*
 * Fixed list of two draw venues, each with a numeric id and a name.
 */
package catalog

/** Draw venues. */
class DrawPlace(val id: Int, val name: String?) {
    companion object {
        val all: List<DrawPlace> = listOf(
            DrawPlace(1, "Espaço da Sorte"),
            DrawPlace(2, "Caminhão da Sorte")
        )
    }
}
