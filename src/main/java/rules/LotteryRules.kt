/*
 * Small predicates over contest data, plus pt-BR number formatting.
 */
package rules

import model.ContestData
import model.GameData
import java.text.NumberFormat
import java.util.Date
import java.util.Locale

/** Result-display rules and number formats. */
object LotteryRules {
    private val ptBr = Locale("pt", "BR")

    /**
     * Needs both a contest number and a drawn-number list; an empty list still passes.
     */
    fun isValid(c: ContestData): Boolean = c.contest != null && c.dozens1 != null

    fun isSpecial(c: ContestData): Boolean = c.isSpecial == true

    fun isNullOrEmpty(s: String?): Boolean = s.isNullOrEmpty()

    fun isBlank(s: String?): Boolean = s.isNullOrBlank()

    /**
     * Groups thousands with dots, e.g. 1234567 gives "1.234.567".
     */
    fun formatQuantity(q: Number): String = NumberFormat.getNumberInstance(ptBr).format(q)

    fun isLastGame(g: GameData): Boolean = g.contest != null && g.gameDate != null

    /**
     * True only while the result is not in and the next draw date lies ahead of now; a null date
     * gives false.
     */
    fun hasNextBetDate(g: GameData): Boolean =
        g.isResultObtained != true && g.nextGameDate?.after(Date()) == true

    fun formatWinners(n: Long): String? = NumberFormat.getNumberInstance(ptBr).format(n)

    /** Coming from "change lottery" the games list is already open behind. */
    fun canOpenGames(launchSource: String?): Boolean = launchSource != "CHANGE"
}
