/*
 * Exercises the result activity that BetCounter.resultActivityClass picks for a game, feeding it
 * documents in the Firestore "games" collection. seed writes a document that marks the result as
 * obtained and apportioned, with per-test fields merged on top. open builds and resumes the
 * activity and lets pending work run. The tests then read texts, visibilities and table rows, and
 * check how titles, the prize and winner tables, navigation, search, the footer buttons and
 * sharing follow the document. They also check that live updates stop once the activity is paused.
 */
package br.com.obteto.android.Loteria

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.obteto.android.Loteria.ui.activity.WebViewActivity
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FirebaseFirestore
import games.LotteryGame
import model.ContestData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import util.BetCounter

@RunWith(RobolectricTestRunner::class)
class ResultScreenTest {
    /**
     * Fixed draw time. GregorianCalendar months are zero-based, so month 2 is the third month of
     * the year.
     */
    private val day = java.util.GregorianCalendar(2024, 2, 2, 12, 0).timeInMillis
    /**
     * These values serve as the seeded dozens1, the expected chip texts and the numbers in the
     * share text.
     */
    private val dozens = listOf("04", "11", "23", "35", "48", "59")

    /**
     * Passing extra replaces the default map, so a call that omits "dozens1" or "isComplete"
     * leaves them out. With Map plus Map, keys in extra override the base, for example
     * "isResultObtained" to false.
     */
    private fun seed(doc: String, contest: Long, extra: Map<String, Any> = mapOf("dozens1" to dozens, "isComplete" to true)) {
        FirebaseFirestore.getInstance().collection("games").document(doc).set(
            mapOf("id" to 1, "contest" to contest, "gameDate" to day, "isResultObtained" to true, "isApportionmentDone" to true) + extra)
        idle()
    }

    /**
     * The cast is needed because the class returned by resultActivityClass is used as
     * Class<Activity> for buildActivity.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(game: LotteryGame = LotteryGame.MEGA_SENA, intent: Intent = Intent()): ActivityController<Activity> {
        val c = Robolectric.buildActivity(BetCounter.resultActivityClass(game) as Class<Activity>, intent).setup()
        idle()
        return c
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.visibility(id: Int) = findViewById<View>(id).visibility
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    /**
     * Reading starts at index 2, so the first two children of each table are never compared.
     */
    private fun rows(v: ViewGroup, id: Int) = (2 until v.childCount).map { v.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun showsTheGamesDocument() {
        seed("1", 2750, mapOf("dozens1" to dozens, "isAccumulated" to true, "premiumAccumulated" to 20_000_000.0,
            "prizes" to listOf(mapOf("trackCategoryId" to 1, "winners" to 0L, "value" to 0.0),
                mapOf("trackCategoryId" to 9, "range" to "Faixa X", "winners" to 12_345L, "value" to 52_341.77)),
            "winners" to listOf(mapOf("state" to "SP", "cities" to listOf(mapOf("name" to "São Paulo", "quantity" to 2), mapOf("name" to "Campinas", "quantity" to 1))),
                mapOf("stateId" to "RJ", "cities" to listOf(mapOf("name" to "Niterói", "quantity" to 1)))),
            "drawPlaceId" to 1, "drawCity" to "São Paulo", "drawState" to "SP", "totalCollection" to 100_000_000.0,
            "caixaMessage" to "Prêmio especial", "premiumEstimated" to 3_500_000.0, "nextGameDate" to day + 3 * 86_400_000L,
            "accumulatedExtraContest" to mapOf("contestEndedWithNumber" to 5, "contest" to 2755L, "premiumAccumulated" to 1_000_000.0)))
        // Opening with no extras shows the document seeded above.
        val a = open().get()
        assertEquals("MEGA-SENA", a.text(R.id.game_name))
        assertEquals("2750", a.text(R.id.contest_number))
        assertEquals("02/03/2024", a.text(R.id.contest_date))
        val chips = a.findViewById<ViewGroup>(R.id.layout_dozens)
        assertEquals(dozens, (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        assertEquals("ACUMULOU!", a.text(R.id.result_title))
        assertEquals("R$ 20.000.000,00", a.text(R.id.accumulated_value))
        val prizes = a.findViewById<ViewGroup>(R.id.table_prizes)
        // Category 1 has no "range" and shows the label "6 acertos"; category 9 shows its own
        // "range" text.
        assertEquals(listOf("6 acertos", "Faixa X"), rows(prizes, R.id.prize_label))
        // Counts use dot grouping: 12_345 shows as "12.345".
        assertEquals(listOf("0", "12.345"), rows(prizes, R.id.winners_count))
        assertEquals(listOf("R$ 0,00", "R$ 52.341,77"), rows(prizes, R.id.prize_value))
        val winners = a.findViewById<ViewGroup>(R.id.table_winners)
        // The "SP" entry yields a state row with count 3 (2 + 1), then one row per city as "name -
        // state". The entry keyed "stateId" yields a blank state row, but its city row still shows
        // "RJ".
        assertEquals(listOf("SP", "São Paulo - SP", "Campinas - SP", "", "Niterói - RJ"), rows(winners, R.id.winner_place))
        assertEquals(listOf("3", "2", "1", "1", "1"), rows(winners, R.id.winners_count))
        assertEquals("Espaço da Sorte (São Paulo - SP)", a.text(R.id.draw_location_text))
        assertEquals("R$ 100.000.000,00", a.text(R.id.total_collection_value))
        assertEquals("Prêmio especial", a.text(R.id.caixa_message_text))
        // The label date is nextGameDate, which is day plus 3 * 86_400_000 ms, three days later.
        assertEquals("Prêmio estimado para 05/03/2024", a.text(R.id.estimated_label))
        assertEquals("R$ 3.500.000,00", a.text(R.id.estimated_value))
        // The label combines contestEndedWithNumber 5 and the extra contest 2755.
        assertEquals("Acumulado para o próximo concurso final 5 (2755)", a.text(R.id.accumulated_extra_label))
        assertEquals("R$ 1.000.000,00", a.text(R.id.accumulated_extra_value))
    }

    @Test
    fun statusTitles() {
        // Without a result, the title says the screen is waiting and the dozens layout is GONE.
        seed("1", 2750, mapOf("isResultObtained" to false))
        val a = open().get()
        assertEquals("Aguardando resultado do concurso 2750", a.text(R.id.result_title))
        assertEquals(View.GONE, a.visibility(R.id.layout_dozens))
        // Reseeding the same document updates the open activity without reopening it.
        seed("1", 2750, mapOf("isApportionmentDone" to false))
        assertEquals("Concurso 2750: rateio em apuração", a.text(R.id.result_title))
        // The dozens are present but "isComplete" is absent, so the title reports an incomplete
        // result.
        seed("1", 2750, mapOf("dozens1" to dozens))
        assertEquals("Resultado incompleto", a.text(R.id.result_title))
        // A special contest hides the title, and a negative estimate shows the unavailable text.
        // The accumulated layout is hidden even though "premiumAccumulated" is 5.0.
        seed("1", 2750, mapOf("isComplete" to true, "isSpecial" to true, "premiumEstimated" to -1.0, "premiumAccumulated" to 5.0))
        assertEquals("", a.text(R.id.result_title))
        assertEquals(View.GONE, a.visibility(R.id.result_title))
        assertEquals(a.getString(R.string.estimated_unavailable), a.text(R.id.estimated_value))
        assertEquals(View.GONE, a.visibility(R.id.layout_accumulated))
    }

    @Test
    fun contestExtraShowsAnUpToDatePayloadElseTheStoresResult() {
        seed("1", 2)
        // Both extras are 3. With a payload the screen shows contest 3; without one it falls back
        // to the stored document's contest 2.
        fun contest(payload: ContestData?) = open(intent = Intent().putExtra("CONTEST_NUMBER", 3L).putExtra("LAST_CONTEST_NUMBER", 3L)
            .also { if (payload != null) it.putExtra("GAME_RESULT", payload) }).get().text(R.id.contest_number)
        assertEquals("3", contest(ContestData(id = 1, contest = 3, gameDate = java.util.Date(day), dozens1 = dozens)))
        assertEquals("2", contest(null))
    }

    @Test
    fun previousAndNextHideAtTheEnds() {
        // Two documents give a newest contest 2 and an oldest contest 1, the two ends of
        // navigation.
        seed("1", 2)
        seed("c1", 1)
        val a = open().get()
        // INVISIBLE, not GONE, so the hidden button still takes up its space in the layout.
        assertEquals(View.INVISIBLE, a.visibility(R.id.btn_next))
        assertEquals(View.VISIBLE, a.visibility(R.id.btn_previous))
        a.click(R.id.btn_previous)
        assertEquals("1", a.text(R.id.contest_number))
        assertEquals(View.INVISIBLE, a.visibility(R.id.btn_previous))
        assertEquals(View.VISIBLE, a.visibility(R.id.btn_next))
        a.click(R.id.btn_next)
        assertEquals("2", a.text(R.id.contest_number))
        assertEquals(View.INVISIBLE, a.visibility(R.id.btn_next))
        assertEquals(View.VISIBLE, a.visibility(R.id.btn_previous))
    }

    @Test
    fun contestSearch() {
        seed("1", 3)
        seed("c2", 2)
        val a = open().get()
        // Returns the latest dialog after confirming: the not-found message, or the search dialog
        // itself when nothing new is shown.
        fun search(term: String): android.app.Dialog {
            a.click(R.id.btn_search)
            val d = ShadowDialog.getLatestDialog() as AlertDialog
            d.findViewById<TextView>(R.id.contestNumber)!!.text = term
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            return ShadowDialog.getLatestDialog()
        }
        fun message(d: android.app.Dialog) = d.findViewById<TextView>(android.R.id.message).text.toString()
        search("2")
        assertEquals("2", a.text(R.id.contest_number))
        // A successful search logs "search_term" with the contest as a Long and the game name.
        val event = FirebaseAnalytics.getInstance(a).loggedEvents.last { it.first == "search_term" }.second
        assertEquals(2L, event.getLong("Contest"))
        assertEquals("MEGA-SENA", event.getString("GameName"))
        // Contest 4 is above the newest stored contest 3, so the message reports it as not found.
        assertEquals("Concurso 4 não encontrado.", message(search("4")))
        assertEquals("Concurso 0 não encontrado.", message(search("0")))
        // Contest 1 gives a message without the number, unlike 4 and 0.
        assertEquals("não encontrado.", message(search("1")))
        assertTrue(search("") is AlertDialog)
        // The failed searches leave the screen on the contest found earlier.
        assertEquals("2", a.text(R.id.contest_number))
    }

    @Test
    fun footerButtons() {
        seed("1", 2750)
        val a = open().get()
        a.click(R.id.btn_info)
        val help = ShadowDialog.getLatestDialog()
        assertTrue(help.isShowing)
        // The help dialog's WebView is loaded with this asset's full contents.
        val html = a.assets.open("megasenainfo.html").bufferedReader().readText()
        assertEquals(html, shadowOf(help.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
        a.click(R.id.btn_calendar)
        val calendar = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, calendar.component!!.className)
        assertEquals(a.getString(R.string.calendar_url), calendar.getStringExtra("extra_url"))
        assertEquals("MEGA-SENA", calendar.getStringExtra("extra_title"))
        a.click(R.id.btn_bet_counter)
        val bets = shadowOf(a).nextStartedActivity
        assertEquals(BettingListActivity::class.java.name, bets.component!!.className)
        // The bet list receives the shown contest and the game.
        assertEquals(2750L, bets.getLongExtra("LAST_CONTEST_NUMBER", 0))
        assertEquals(LotteryGame.MEGA_SENA, bets.getSerializableExtra("GAME"))
        // For FEDERAL the bet-counter button is GONE.
        assertEquals(View.GONE, open(LotteryGame.FEDERAL).get().visibility(R.id.btn_bet_counter))
    }

    @Test
    fun shareTheDrawnNumbersWithTheLink() {
        seed("1", 2750)
        val a = open().get()
        fun shared(): String {
            a.click(R.id.btn_share_result)
            val chooser = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        }
        val link = a.getString(R.string.firebase_shortlink_url)
        // Each dozen is followed by one space, so the numbers line ends in a space before the
        // blank line.
        assertEquals("Resultado do concurso 2750 da Mega-Sena:\n\n04 11 23 35 48 59 \n\nVeja mais no app:\n\n$link", shared())
        // With no result yet, the text falls back to a generic message with the link and no
        // numbers.
        seed("1", 2751, mapOf("isResultObtained" to false))
        assertEquals("Confira o resultado da Mega-Sena no app Loteria!\n\n$link", shared())
    }

    @Test
    fun followsTheDocumentUntilPaused() {
        val app = RuntimeEnvironment.getApplication()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is posted before opening; afterwards the manager holds none, so opening
        // the screen cancels it.
        nm.notify("LOTTERYRESULT", 1, Notification.Builder(app, "results").setSmallIcon(android.R.drawable.star_on).build())
        seed("1", 2750)
        val c = open()
        assertEquals(0, shadowOf(nm).size())
        seed("1", 2751)
        assertEquals("2751", c.get().text(R.id.contest_number))
        // After pause, changes to the document no longer reach the views.
        c.pause()
        seed("1", 2752)
        assertEquals("2751", c.get().text(R.id.contest_number))
    }
}
