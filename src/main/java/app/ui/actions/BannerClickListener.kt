/*
 * Handles banner clicks on LoteriaActivity in one of two modes, fixed by which secondary
 * constructor built the listener. The (url, activity) order opens url directly in a view intent.
 * The (activity, url) order logs a click event, then either opens the portal through
 * openCaixaPortal or first shows a disclaimer dialog whose positive button goes to
 * LotteryDialogClickListener with the same url.
 */
package app.ui.actions

import analytics.AnalyticsEvent
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import betting.ClickAction
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import lottery.dialog.LotteryDialogClickListener
import logging.AppLogger

/**
 * kind is only ever 0 or 1, set by the two secondary constructors, which differ only in argument
 * order.
 */
class BannerClickListener private constructor(
    private val kind: Int,
    private val activity: LoteriaActivity,
    private val url: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        val logger = AppLogger.instance
        when(kind) {
            0 -> {
                logger.log("Opening Loterica PlayStore")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NO_HISTORY keeps the opened activity out of the history once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                activity.startActivity(intent)
            }
            else -> {
                logger.log("Banner clicked - opening Caixa portal")

                val event = AnalyticsEvent(activity, 10)
                event.putString("ActionClick", "LotteryBanner")
                event.logEvent("banner_click")

                val services = activity.services()
                val config = services.config()
                val showOnClick = config.getBoolean("enable_reseller_banner_click_dialog")
                val preferences = activity.getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
                val showInformativeDialog = preferences.getBoolean("showLotteryBannerDisclaimer", true)

                // Both switches must be true: the config flag and the showLotteryBannerDisclaimer
                // preference, which defaults to true. If either is false, the portal opens at once
                // with no dialog.
                if (showInformativeDialog && showOnClick) {
                    try {
                        val layoutInflater = activity.getLayoutInflater()
                        val dialogView = layoutInflater.inflate(R.layout.dialog_reseller_disclaimer_loteria, null)
                        val checkBox = dialogView.findViewById<CheckBox>(R.id.check)
                        val builder = AlertDialog.Builder(activity)
                        val positiveAction = LotteryDialogClickListener(checkBox, activity, url, 2)

                        val dialog = builder
                            .setTitle(R.string.reseller_disclaimer_loteria_title)
                            .setView(dialogView)
                            .setCancelable(true)
                            .setPositiveButton(R.string.reseller_disclaimer_loteria_ok, positiveAction)
                            .setNegativeButton(R.string.reseller_disclaimer_caixa_negative_button, ClickAction(7))
                            .create()

                        // The shown event is logged before show(), so it is recorded even if
                        // show() throws and the catch falls back to the portal.
                        val viewEvent = AnalyticsEvent(activity, 10)
                        viewEvent.putString("ActionView", "LotteryBannerDisclaimer")
                        viewEvent.logEvent("banner_disclaimer_shown")

                        dialog.show()
                    } catch (e: Exception) {
                        // A failure while inflating, building or showing the dialog still sends
                        // the user on to the portal.
                        logger.logException(Exception("Error showing banner disclaimer dialog", e))
                        activity.openCaixaPortal(url)
                    }

                } else {
                    activity.openCaixaPortal(url)
                }
            }
        }
    }

    constructor(activity: LoteriaActivity, url: String) : this(1, activity, url)
    constructor(url: String, activity: LoteriaActivity) : this(0, activity, url)
}
