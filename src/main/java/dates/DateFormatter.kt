/*
 * Formats a date with the given pattern using Brazilian Portuguese locale conventions; a new
 * formatter is built on every call.
 */
package dates

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale("pt", "BR")).format(date)
}
