/*
 * Dispatches betting-screen actions on BettingActivity by actionId. Codes 0 and 2 step the
 * quantity down or up, and 3 and 4 step the value. Code 1 reveals the promotion banner, code 5
 * opens the exclude-numbers dialog, and any other code requests the share permission. The exclude
 * dialog is prefilled from the excludedNumbers preferences, and its OK button hands the dialog
 * view and those preferences to LotteryDialogClickListener.
 */
package betting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity
import lottery.dialog.LotteryDialogClickListener
import rules.GameRules
import screens.ScreenType
import helpers.ViewHelper

class BettingActionHandler(
    private val activity: BettingActivity,
    private val actionId: Int
) {

    operator fun invoke(argument: Any?) {
        activity.apply {
            when (actionId) {
                0 -> changeQuantity(-1)
                1 -> {
                    // For this code the argument must be the promotion URL string.
                    val promotionUrl = argument as String
                    val content = findViewById<RelativeLayout>(R.id.content)
                    val toolbar = findViewById<AppCompatTextView>(R.id.toolbar_title)
                    val bannerCard = findViewById<View>(R.id.banner_card)
                    val dialogBanner = findViewById<View>(R.id.dialog_banner)

                    toolbar.text = activity.toolbarTitle
                    animateLayout(content)
                    ViewHelper.show(content)
                    ViewHelper.show(bannerCard)
                    ViewHelper.show(dialogBanner)
                    val linkView = findViewById<View>(R.id.banner_link)
                    // post() queues the runnable to run after this call returns, after the
                    // visibility changes above; it receives the three shown views so it can act on
                    // them later.
                    linkView.post(LinkBannerRunnable(linkView, this, promotionUrl, content, bannerCard, dialogBanner))
                }
                2 -> changeQuantity(1)
                3 -> changeValue(-1)
                4 -> changeValue(1)
                5 -> {
                    val dialogView = LayoutInflater.from(this)
                        .inflate(R.layout.dialog_exclude_numbers_layout, null)
                    val preferences = getSharedPreferences("excludedNumbers", Context.MODE_PRIVATE)
                    // The empty default leaves the field blank when nothing has been saved.
                    val valorFavoritos = preferences.getString("excluded", "")
                    dialogView.findViewById<AppCompatEditText>(R.id.edtNumbersToExclude).setText(valorFavoritos)

                    // Without a loaded lotteryGame, the count field keeps its layout value.
                    lotteryGame?.let {
                        val totalExcluidos = GameRules.excludeCount(it).toString()
                        dialogView.findViewById<AppCompatEditText>(R.id.charactersToExclude).setText(totalExcluidos)
                    }

                    val builder = AlertDialog.Builder(this)
                    builder.setView(dialogView)
                        .setPositiveButton(
                            getString(R.string.com_ok),
                            LotteryDialogClickListener(
                                dialogView,
                                preferences,
                                activity,
                                1
                            )
                        )
                        .setNegativeButton(getString(R.string.com_cancel), ClickAction(3))
                        .create()
                        .show()
                }
                else -> {
                    // ShareCallback 1 goes in the first callback slot and ShareCallback 0 in the
                    // second; permissionUtil decides which one runs.
                    permissionUtil.request(ScreenType.SHARE_SCREEN, ShareCallback(this, 1), ShareCallback(this, 0))
                }
            }
        }
    }

}
