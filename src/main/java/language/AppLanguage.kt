/*
 * Lists the app's selectable languages and maps each to a Locale.
 */
package language

import java.util.Locale

/** Languages offered in the settings; the label is what the spinner shows. */
enum class AppLanguage(val tag: String, private val label: String) {
    SYSTEM("system", "Padrão do sistema"),
    PT_BR("pt_br", "Português (Brasil)"),
    EN("en", "English"),
    ES("es", "Español");

    /**
     * The spinner shows the label because its adapter renders items through toString.
     */
    override fun toString() = label

    /**
     * SYSTEM follows the current device default. "pt_br" splits into pt and BR, giving pt_BR,
     * while "en" gives a language-only locale.
     */
    fun toLocale(): Locale {
        if (this == SYSTEM) return Locale.getDefault()
        val parts = tag.split("_")
        return if (parts.size > 1) Locale(parts[0], parts[1].uppercase()) else Locale(parts[0])
    }

    companion object {
        /**
         * Exact, case-sensitive tag match; an unknown tag gives null.
         */
        fun fromTag(tag: String): AppLanguage? = values().firstOrNull { it.tag == tag }
    }
}
