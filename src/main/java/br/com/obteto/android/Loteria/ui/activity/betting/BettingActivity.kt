/*
 * Builds lottery bets on a board of numbered cells and stores, shares or submits them. onCreate
 * adds one toggling cell per number of the game from the intent and wires the buttons to action
 * handlers and the two text fields to input watchers. addBet merges the selected cells with the
 * slip's random picks into one sorted bet, quantity and value stay at 1 or more, and submitBets
 * writes the bets to Firestore and calls back once when every write has finished.
 */
package br.com.obteto.android.Loteria.ui.activity.betting

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseActivity
import betting.BetSlip
import betting.BettingActionHandler
import betting.BettingInputWatcher
import betting.BettingSubmitHandler
import br.com.obteto.android.Loteria.R
import callbacks.ActivityCallback
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import games.LotteryGame
import login.AuthHelper
import java.util.UUID

/**
 * Bet builder: number board, quantity and value steppers, exclusion/random dialog, share and
 * submit of the bet slip.
 */
class BettingActivity : BaseActivity() {

    override val layoutResId: Int = R.layout.activity_betting

    /**
     * Read from the GAME extra on first use; with no extra it is null, the board gets no cells and
     * submitted bets carry a null game name.
     */
    @Suppress("DEPRECATION")
    val lotteryGame: LotteryGame? by lazy { intent.getSerializableExtra("GAME") as LotteryGame? }

    /**
     * Holds the finished bets and the random picks that addBet merges into the next bet.
     */
    val betSlip: BetSlip? = BetSlip()

    private var quantity = 1
    private var value = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Number cells use their number as view id; 100 is the cell with id 0.
        val board = findViewById<ViewGroup>(R.id.numbers_grid)
        // 8 dp in pixels: at density 2.0 each side gets 16 px.
        val padding = (8 * resources.displayMetrics.density).toInt()
        for (n in 1..(lotteryGame?.boardSize ?: 0)) {
            val cell = AppCompatTextView(this)
            cell.id = if (n > 99) 0 else n
            cell.text = n.toString()
            cell.gravity = Gravity.CENTER
            cell.setPadding(padding, padding, padding, padding)
            cell.setBackgroundResource(R.drawable.bg_number)
            cell.setOnClickListener {
                it.isSelected = !it.isSelected
                it.setBackgroundResource(if (it.isSelected) R.drawable.bg_number_selected else R.drawable.bg_number)
            }
            board.addView(cell)
        }

        onClick(R.id.btn_quantity_minus) { BettingActionHandler(this, 0)(null) }
        onClick(R.id.btn_quantity_plus) { BettingActionHandler(this, 2)(null) }
        onClick(R.id.btn_value_minus) { BettingActionHandler(this, 3)(null) }
        onClick(R.id.btn_value_plus) { BettingActionHandler(this, 4)(null) }
        onClick(R.id.btn_exclude) { BettingActionHandler(this, 5)(null) }
        onClick(R.id.btn_share) { BettingActionHandler(this, 6)(null) }
        onClick(R.id.btn_add_bet) { addBet() }
        onClick(R.id.btn_submit) { BettingSubmitHandler(this, true)(null) }

        for (id in intArrayOf(R.id.et_quantity, R.id.et_value)) {
            val field = findViewById<EditText>(id)
            field.addTextChangedListener(BettingInputWatcher(this, field))
        }

        // A blank or absent key leaves the screen unchanged; any other value goes to handler kind
        // 1.
        val promotionUrl = getRemoteConfigUtil().getString("betting_promotion_url")
        if (promotionUrl.isNotBlank()) {
            BettingActionHandler(this, 1)(promotionUrl)
        }
    }

    private fun onClick(id: Int, action: () -> Unit) {
        findViewById<View>(id).setOnClickListener { action() }
    }

    private fun cellOf(number: Int) = findViewById<View>(if (number > 99) 0 else number)

    /** The selected cells (random picks included) become one bet; the board is then cleared. */
    private fun addBet() {
        val slip = betSlip ?: return
        val size = lotteryGame?.boardSize ?: 0
        // Random picks use 0 for 100, matching the cell ids. With a board of 100, cells 7 and 42
        // selected and random picks [0, 42], the list is [7, 42, 100, 42] and the sorted set
        // stores [7, 42, 100].
        val selected = (1..size).filter { cellOf(it).isSelected } + slip.randomSelectedNumbers.map { if (it == 0) 100 else it }
        if (selected.isEmpty()) return
        slip.bets.add(selected.toSortedSet().toList())
        slip.randomSelectedNumbers.clear()
        for (n in 1..size) {
            cellOf(n).isSelected = false
            cellOf(n).setBackgroundResource(R.drawable.bg_number)
        }
    }

    fun changeQuantity(delta: Int) {
        // Never below 1: from 1, a delta of -1 leaves 1.
        quantity = maxOf(1, quantity + delta)
        findViewById<EditText>(R.id.et_quantity).setText(quantity.toString())
    }

    fun changeValue(delta: Int) {
        value = maxOf(1, value + delta)
        findViewById<EditText>(R.id.et_value).setText(value.toString())
    }

    fun animateLayout(layout: RelativeLayout) {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 500
        layout.startAnimation(animation)
    }

    /** Re-reads the edited field into quantity or value. */
    fun onInputChanged(view: View) {
        // Empty or non-numeric text is ignored; a typed 0 or negative number is stored as 1 while
        // the field keeps showing what was typed.
        val number = (view as EditText).text.toString().trim().toIntOrNull() ?: return
        if (view.id == R.id.et_quantity) quantity = maxOf(1, number) else value = maxOf(1, number)
    }

    /**
     * Saves each bet to "apostas" for the next contest; cb gets null when all were saved, else the
     * first error.
     */
    fun submitBets(bets: List<*>?, cb: ActivityCallback, flag: Boolean, checkDuplicates: Boolean) {
        // With checkDuplicates, equal number lists are sent once; a null or empty list reports
        // success at once.
        val list = (if (checkDuplicates) bets?.distinct() else bets).orEmpty()
        if (list.isEmpty()) {
            cb(null)
            return
        }
        // The bets belong to the contest after LAST_CONTEST_NUMBER; with no extra that is contest
        // 0.
        val contest = intent.getLongExtra("LAST_CONTEST_NUMBER", -1L) + 1
        val collection = FirebaseFirestore.getInstance().collection("apostas")
        // Listeners added without an executor run on the main thread, so pending and error change
        // only there. With three bets of which the second fails, cb runs once, after the last
        // completes, with the second's exception.
        var pending = list.size
        var error: Exception? = null
        for (bet in list) {
            val data = mapOf("uid" to AuthHelper.currentUser(), "jogo" to lotteryGame?.name, "concurso" to contest, "numeros" to bet)
            // Each bet gets a new random document id, so submitting the same numbers again creates
            // another document.
            collection.document(UUID.randomUUID().toString())
                .set(data, SetOptions.merge())
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful && error == null) error = task.exception ?: Exception("Erro ao salvar aposta")
                    if (--pending == 0) cb(error)
                }
        }
    }

    fun shareBets() {
        // One line per bet with the numbers separated by spaces: bets [1, 2, 3] and [4, 5] give "1
        // 2 3" and "4 5".
        val bets = betSlip?.bets.orEmpty().joinToString("\n") { it.joinToString(" ") }
        val text = (lotteryGame?.info?.name ?: getString(R.string.app_name)) + ":\n" + bets
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, getString(R.string.com_share)))
    }
}
