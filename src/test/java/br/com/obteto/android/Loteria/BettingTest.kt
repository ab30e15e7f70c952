/*
 * Robolectric tests for the betting screen. Each test starts BettingActivity with a game and a
 * last contest number, then taps number cells and buttons by view id and fills the exclude dialog.
 * It then reads back which cells are selected, the counter text, the saved exclusions and the bet
 * slip. The helpers depend on each board cell using its own number as its view id, with one
 * exception handled in selected(). One test reuses the same intent to open the bet list screen and
 * check that a submitted bet appears there.
 */
package br.com.obteto.android.Loteria

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity
import com.google.firebase.auth.FirebaseAuth
import games.LotteryGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BettingTest {
    /**
     * BettingActivity reads the game and the last contest number from these extras. The bet list
     * screen is built from this same intent.
     */
    private fun intent(game: LotteryGame) = Intent(RuntimeEnvironment.getApplication(), BettingActivity::class.java)
        .putExtra("GAME", game).putExtra("LAST_CONTEST_NUMBER", 2750L)

    private fun open(game: LotteryGame = LotteryGame.MEGA_SENA): BettingActivity =
        Robolectric.buildActivity(BettingActivity::class.java, intent(game)).setup().get().also { idle() }

    /**
     * Board cells have their number as view id, so click(12) taps cell 12 as well as any button
     * id.
     */
    private fun BettingActivity.click(id: Int) { findViewById<View>(id).performClick(); idle() }

    /** The exclude dialog: excluded numbers and how many to pick, then OK. */
    private fun BettingActivity.pick(excluded: IntRange?, count: Int) {
        click(R.id.btn_exclude)
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        // A null range leaves the field empty, so nothing is excluded. A range such as 1..3 is
        // written as "1,2,3".
        d.findViewById<TextView>(R.id.edtNumbersToExclude)!!.text = excluded?.joinToString(",") ?: ""
        d.findViewById<TextView>(R.id.charactersToExclude)!!.text = count.toString()
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Cells up to 99 are looked up by their number. A number above 99 is looked up as view id 0,
     * so on a 100-number board cell 100 is read through view 0.
     */
    private fun BettingActivity.selected() = (1..lotteryGame!!.boardSize).filter { findViewById<View>(if (it > 99) 0 else it).isSelected }
    private fun BettingActivity.counter() = findViewById<TextView>(R.id.tvCounterRan).text.toString()

    @Test
    fun betMadeSubmittedAndListed() {
        FirebaseAuth.getInstance().signInAnonymously()
        idle()
        val a = open()
        // The numbers are tapped out of order, but the list screen is expected to show them
        // ascending, as "5 12 23 34 45 56".
        for (n in listOf(56, 5, 12, 23, 34, 45)) a.click(n)
        a.click(R.id.btn_add_bet)
        // Adding a bet clears the board selection.
        assertEquals(emptyList<Int>(), a.selected())
        a.click(R.id.btn_submit)
        assertEquals(a.getString(R.string.bets_submitted), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        val list = Robolectric.buildActivity(BettingListActivity::class.java, intent(LotteryGame.MEGA_SENA)).setup().get()
        idle()
        val bets = list.findViewById<ViewGroup>(R.id.bets_container)
        assertEquals(1, bets.childCount)
        assertEquals("5 12 23 34 45 56", (bets.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun randomPickRules() {
        val a = open()
        // The test expects the dialog to open with the saved exclusions and a default count of 6.
        a.getSharedPreferences("excludedNumbers", 0).edit().putString("excluded", "7").commit()
        a.click(R.id.btn_exclude)
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("7", d.findViewById<TextView>(R.id.edtNumbersToExclude)!!.text.toString())
        assertEquals("6", d.findViewById<TextView>(R.id.charactersToExclude)!!.text.toString())
        d.dismiss()
        // Never an excluded number; the exclusions are saved.
        a.pick(1..54, 6)
        // With 1..54 excluded only 55..60 remain, so a pick of 6 takes all of them. The exclusions
        // are saved as a comma-separated string.
        assertEquals((55..60).toList(), a.selected())
        assertEquals("6", a.counter())
        assertEquals((1..54).joinToString(","), a.getSharedPreferences("excludedNumbers", 0).getString("excluded", null))
        // Stops when the numbers left run out; the previous pick is cleared.
        a.pick(7..60, 20)
        // Excluding 7..60 leaves only 1..6, so asking for 20 numbers yields six, and the counter
        // reads 6.
        assertEquals((1..6).toList(), a.selected())
        assertEquals("6", a.counter())
        // Nothing to pick: the previous pick stays.
        a.pick(1..60, 6)
        assertEquals((1..6).toList(), a.selected())
        // Never more than the board holds.
        a.pick(null, 120)
        // With nothing excluded and 120 asked for, the pick is capped at the 60 Mega-Sena cells.
        assertEquals((1..60).toList(), a.selected())
        assertEquals("60", a.counter())
        // 100 is the cell with view id 0, and a bet holds it as 100.
        val m = open(LotteryGame.LOTOMANIA)
        // Excluding 1..99 leaves only 100 on the Lotomania board.
        m.pick(1..99, 1)
        assertEquals(listOf(100), m.selected())
        assertEquals("100", m.findViewById<TextView>(0).text.toString())
        assertEquals("1", m.counter())
        m.click(R.id.btn_add_bet)
        // The slip stores the number as 100, not as its view id 0.
        assertEquals(listOf(listOf(100)), m.betSlip!!.bets)
    }

    @Test
    fun emptySlipIsRefused() {
        val a = open()
        // Adding with nothing selected still leaves submit refused: a minimum-bets dialog shows
        // and the screen stays open.
        a.click(R.id.btn_add_bet)
        a.click(R.id.btn_submit)
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(d.isShowing)
        assertEquals(a.getString(R.string.com_min_bets_desc), d.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(a.isFinishing)
    }
}
