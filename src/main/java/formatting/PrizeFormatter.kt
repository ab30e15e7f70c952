/*
 * Turns a prize amount into Brazilian-style money text and picks the currency prefix from the draw
 * date.
 */
package formatting

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/** Prize money as text, e.g. "R$ 1.234,56"; draws before the Real (1994-07-01) use "CR$ ". */
object PrizeFormatter {
    /**
     * Midnight at the start of the Real, in the device's default time zone.
     */
    private val realStart: Date = GregorianCalendar(1994, Calendar.JULY, 1).time

    fun format(value: Number, date: Date?): String {
        // Dot groups thousands and comma marks decimals, so 1234.5 becomes "1.234,50".
        val amount = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale("pt", "BR"))).format(value)
        // A null date counts as Real era, and a draw at exactly midnight on 1994-07-01 is not
        // before it, so both get "R$ ".
        val symbol = if (date != null && date.before(realStart)) "CR$ " else "R$ "
        return symbol + amount
    }

    fun formatPrize(value: Number, date: Date?): String = format(value, date)
}
