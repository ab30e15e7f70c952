package location

import android.content.Context
import logging.AppLogger

object LocationFormatter {
    /** "City - UF" from the non-blank parts; empty text (logged when flag is set) when there are none. */
    fun formatCity(city: String?, state: String?, cityId: Long?, context: Context, debugInfo: String, flag: Boolean): String {
        // ("A", "B") gives "A - B", (null, "B") gives "B", and a blank city counts as missing.
        val text = listOf(city, state).filter { !it.isNullOrBlank() }.joinToString(" - ")
        if (text.isEmpty() && flag) AppLogger.info(debugInfo)
        return text
    }
}
