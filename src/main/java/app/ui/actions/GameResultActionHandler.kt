/*
 * Runs one of three result-screen actions on GameResultActivity, picked by the action code given
 * at construction. Code 0 shares the result as plain text through a chooser and takes the link as
 * its String argument. Code 1 opens a search dialog whose positive button hands the typed contest
 * to ContestSearchClickListener. Any other code opens BettingListActivity with the game and the
 * last contest number. Codes other than 0 do nothing once the activity is finishing.
 */
package app.ui.actions

import android.content.Intent
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import betting.ClickAction
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity

class GameResultActionHandler(private val resultActivity: GameResultActivity, private val action: Int) : (Any?) -> Unit {

    override operator fun invoke(param: Any?) {
        resultActivity.apply {
            when (action) {
                0 -> {
                    // The cast fails if param is null or not a String.
                    val link = param as String
                    var strDozeEnviadas = ""

                    //Junto as dezenas separadas por espaço
                    for (dozeEnviada in dozens) {
                        // Each dozen is followed by a space, so dozens 5, 12 and 33 become "5 12
                        // 33 " with a trailing space.
                        strDozeEnviadas += "$dozeEnviada"
                        strDozeEnviadas += " "
                    }

                    val intentShare = Intent(Intent.ACTION_SEND)
                    intentShare.type = "text/plain"
                    val extraText: String

                    val subject = getString(R.string.com_title_app)
                    intentShare.putExtra(Intent.EXTRA_SUBJECT, subject)

                    // With no dozens, the text switches to the congratulations message and leaves
                    // out the contest number.
                    if (dozens.isNotEmpty()) {

                        //Texto com o concurso, o nome do jogo, as dezenas e o link
                        val frase01 = getString(R.string.futureApp_result_palpites)
                        val numeroJogo = contestNumber
                        val frase0101 = getString(R.string.com_remain_palpite)
                        val nomeJogo = game.info.name
                        val frase02 = getString(R.string.com_remain_por5)
                        // Order: phrase, contest number, phrase and game name, a blank line, the
                        // dozens, a blank line, the second phrase with a colon, a blank line, then
                        // the link.
                        extraText = "$frase01 $numeroJogo $frase0101 $nomeJogo:\n\n$strDozeEnviadas" +
                                "\n\n" + frase02 + ":\n\n" + link
                    } else {
                        val text = getString(R.string.futureApp_result_congrats)
                        val nomeJogo = game.info.name
                        val frase02 = getString(R.string.futureApp_result_5)
                        extraText = "$text $nomeJogo $frase02" + "\n\n" + link
                    }
                    intentShare.putExtra(Intent.EXTRA_TEXT, extraText)
                    startActivity(Intent.createChooser(intentShare, getString(R.string.com_share)))
                }
                1 -> {
                    if (!isFinishing) {
                        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_search_layout, null)
                        val builder = AlertDialog.Builder(this).setView(dialogView)
                        val contestInput = dialogView.findViewById<AppCompatEditText>(R.id.contestNumber)
                        builder.setPositiveButton(getString(R.string.com_search), ContestSearchClickListener(contestInput, this))
                            .setNegativeButton(getString(R.string.com_cancel), ClickAction(5))
                            .create()
                            .show()
                    }
                }
                else -> {
                    if (!isFinishing) {

                        //Abro a tela de meus jogos
                        val myGameIntent = Intent(this, BettingListActivity::class.java)
                        // A null lastContestNumber is sent as -1L, so the extra is always a long.
                        myGameIntent.putExtra("LAST_CONTEST_NUMBER", lastContestNumber ?: -1L)
                        myGameIntent.putExtra("GAME", game)
                        startActivity(myGameIntent)
                    }
                }
            }
        }
    }

}
