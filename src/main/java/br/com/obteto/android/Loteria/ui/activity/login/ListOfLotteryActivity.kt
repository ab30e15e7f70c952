/*
 * Lets the user search lottery shops and pick one. The search and leave buttons each hand off to a
 * SearchClickListener of their own kind, and results come back to showResults, which re-enables
 * search and lists one tappable row per shop. Tapping a row asks for confirmation; on yes, a
 * LotteryDialogClickListener receives the chosen label and a callback that records the name and
 * then runs the leave handler.
 */
package br.com.obteto.android.Loteria.ui.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.base.BaseActivity
import app.notifications.OnDoneCallback
import br.com.obteto.android.Loteria.R
import data.GameSummary
import info.LotteryUserInfo
import login.SearchClickListener
import lottery.dialog.DialogHost
import lottery.dialog.LotteryDialogClickListener
import model.LotteryInfo
import model.LotteryNames
import search.ElasticClient

/**
 * Search and choice of the user's lottery shop. The search itself runs in SearchClickListener;
 * results come back through showResults.
 */
class ListOfLotteryActivity : BaseActivity(), DialogHost {

    override val layoutResId: Int = R.layout.activity_list_of_lottery

    /** "CHANGE" when opened from the drawer to change the shop. */
    val launchSource: String?
        get() = intent.getStringExtra(Intent.EXTRA_SUBJECT)

    /**
     * Built from Remote Config on the first read of value, not when the screen opens.
     */
    val elasticClient: Lazy<ElasticClient> = lazy { ElasticClient(getRemoteConfigUtil()) }

    override val activity: Activity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.btn_do_search).setOnClickListener { SearchClickListener(this, 1)(it) }
        findViewById<View>(R.id.btn_leave).setOnClickListener { SearchClickListener(this, 0)(it) }
    }

    fun updateSearchState(enabled: Boolean) {
        findViewById<View>(R.id.btn_do_search).isEnabled = enabled
    }

    fun showResults(results: List<LotteryInfo>) {
        updateSearchState(true)
        val container = findViewById<LinearLayout>(R.id.results_container)
        container.removeAllViews()
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (info in results) {
            val name = LotteryNames.getCaixaName(info)
            // Row text is the shop code and its name, so code 123 with name X gives "123 - X"; the
            // same label titles the dialog.
            val label = info.codigo + " - " + name
            val item = TextView(this)
            item.text = label
            item.setPadding(padding, padding, padding, padding)
            item.setOnClickListener { confirmChoice(label, name) }
            container.addView(item)
        }
    }

    private fun confirmChoice(label: String, name: String) {
        // Confirming loads the user, fetches the shop and saves the choice; then the screen is left.
        val onDone = OnDoneCallback {
            // The name joins the shared set of chosen terms before the screen is left.
            GameSummary.selectedGames.add(name)
            // Reuses the leave button's handler, passing that button as the clicked view.
            SearchClickListener(this, 0)(findViewById(R.id.btn_leave))
        }
        AlertDialog.Builder(this)
            .setTitle(label)
            .setMessage(R.string.choose_lottery_confirm)
            .setPositiveButton(R.string.yes, LotteryDialogClickListener(LotteryUserInfo(label), this, onDone, 0))
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
