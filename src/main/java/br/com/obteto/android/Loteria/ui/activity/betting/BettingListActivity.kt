/*
 * Lists the signed-in user's saved bets for one game and for the contest after
 * LAST_CONTEST_NUMBER, and opens the bet builder for the same game and contest. The query matches
 * on the same uid, jogo and concurso values that BettingActivity.submitBets writes, so bets saved
 * there appear here.
 */
package br.com.obteto.android.Loteria.ui.activity.betting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseActivity
import br.com.obteto.android.Loteria.R
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import games.LotteryGame
import login.AuthHelper

/** The user's bets ("meus jogos") of one game for the next contest. */
class BettingListActivity : BaseActivity() {

    override val layoutResId: Int = R.layout.activity_betting_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The GAME extra is required: without it this cast fails and the screen does not open.
        @Suppress("DEPRECATION")
        val game = intent.getSerializableExtra("GAME") as LotteryGame
        val lastContest = intent.getLongExtra("LAST_CONTEST_NUMBER", -1L)

        findViewById<View>(R.id.btn_new_bet).setOnClickListener {
            startActivity(
                Intent(this, BettingActivity::class.java)
                    .putExtra("GAME", game)
                    .putExtra("LAST_CONTEST_NUMBER", lastContest)
            )
        }

        // A failed query is shown the same way as a result with no bets.
        FirebaseFirestore.getInstance().collection("apostas")
            .whereEqualTo("uid", AuthHelper.currentUser())
            .whereEqualTo("jogo", game.name)
            .whereEqualTo("concurso", lastContest + 1)
            .get()
            .addOnCompleteListener { task ->
                showBets(if (task.isSuccessful) task.result?.documents.orEmpty() else emptyList())
            }
    }

    private fun showBets(documents: List<DocumentSnapshot>) {
        val container = findViewById<LinearLayout>(R.id.bets_container)
        container.removeAllViews()
        if (documents.isEmpty()) {
            container.addView(TextView(this).apply { setText(R.string.no_bets) })
            return
        }
        for (document in documents) {
            // A document whose numeros is missing or not a list gives an empty row.
            val numbers = document.data?.get("numeros") as? List<*>
            container.addView(TextView(this).apply { text = numbers.orEmpty().joinToString(" ") })
        }
    }
}
