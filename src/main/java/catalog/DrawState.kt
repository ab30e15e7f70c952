/*
 * Fixed list of the federative units, each keyed by its two-letter code and carrying its full
 * name.
 */
package catalog

/** Brazilian states (UF). */
class DrawState(val id: String, val name: String) {
    companion object {
        /**
         * 27 entries, the 26 states and the Distrito Federal, in order of name; there is no map by
         * code, so finding one means searching the list.
         */
        val all: List<DrawState> = listOf(
            DrawState("AC", "Acre"), DrawState("AL", "Alagoas"), DrawState("AP", "Amapá"),
            DrawState("AM", "Amazonas"), DrawState("BA", "Bahia"), DrawState("CE", "Ceará"),
            DrawState("DF", "Distrito Federal"), DrawState("ES", "Espírito Santo"), DrawState("GO", "Goiás"),
            DrawState("MA", "Maranhão"), DrawState("MT", "Mato Grosso"), DrawState("MS", "Mato Grosso do Sul"),
            DrawState("MG", "Minas Gerais"), DrawState("PA", "Pará"), DrawState("PB", "Paraíba"),
            DrawState("PR", "Paraná"), DrawState("PE", "Pernambuco"), DrawState("PI", "Piauí"),
            DrawState("RJ", "Rio de Janeiro"), DrawState("RN", "Rio Grande do Norte"), DrawState("RS", "Rio Grande do Sul"),
            DrawState("RO", "Rondônia"), DrawState("RR", "Roraima"), DrawState("SC", "Santa Catarina"),
            DrawState("SP", "São Paulo"), DrawState("SE", "Sergipe"), DrawState("TO", "Tocantins")
        )
    }
}
