/*
 * Checks the contest number typed in the search dialog against the activity's lastContestNumber. A
 * value from 1 up to that number is logged to analytics and crash keys and then fetched. Any other
 * number shows a not-found message, while empty input or a null lastContestNumber does nothing.
 */
package app.ui.actions

import analytics.AnalyticsEvent
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import br.com.obteto.android.Loteria.R
import core.AppProvider
import app.notifications.CrashReporter
import helpers.DialogHelper

class ContestSearchClickListener(
    private val contestInput: AppCompatEditText,
    private val activity: GameResultActivity
) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        val input = contestInput.text.toString()
        if (input.length != 0) {
            activity.apply {
                lastContestNumber?.let {
                    //Caso o número digitado seja maior do que zero e menor ou igual ao último jogo, podemos avançar
                    val num = input.toLong()
                    // With lastContestNumber 2500, entering 2500 fetches that contest, while 0 or
                    // 2501 falls through to the not-found message.
                    if (num > 0 && num <= it) {

                        AnalyticsEvent(this, 10)
                            .apply {
                                val name = game.info.name.uppercase(AppProvider.getLocale())
                                putString("GameName", name)
                                (bundle as Bundle).putLong("Contest", num)
                                // The searched contest also becomes a crash-report key, so later
                                // crash reports carry it.
                                CrashReporter.instance.setKey("Contest", num)
                                logEvent("search_term")
                            }
                        fetchGame(game, num)
                        // Returning here skips the not-found message below.
                        return
                    }
                    val contestLabel = getString(R.string.futureApp_result_contest_num)
                    val message = "$contestLabel $num ${getString(R.string.com_not_found)}"
                    DialogHelper.showMessage(activity, message, 1)
                }
            }
        }
    }

}
