/*
 * Routes a view click to one of several handlers, picked by the integer kind given at
 * construction, with target cast to the type that handler expects. A target that does not match
 * its kind throws ClassCastException at click time. Most handlers are single actions such as
 * dismissing a picker or dialog, clearing an input error or invoking a lambda. The widget branch
 * saves the entered text, refreshes the widget and finishes the configuring activity, while the
 * fallback branch logs analytics and shows a banner info dialog with bold section headers.
 */
package app.clicks

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import analytics.AnalyticsEvent
import betting.ClickAction
import br.com.obteto.android.Loteria.LotWidget
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.WidgetPreference
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.LoginFirebaseOptionActivity
import com.google.android.material.datepicker.MaterialDatePicker
import input.InputFieldHolder
import logging.AppLogger
import util.StringUtils

/**
 * Click listener that runs one of several handlers on [target], chosen by [kind].
 */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * Needed for the cast of target to a (View) -> Unit lambda in kind 3.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = target as LoginPromptFragment
                fragment.startActivity(Intent(fragment.activity, LoginFirebaseOptionActivity::class.java))
                // The host activity is finished after login starts, so back does not return to the
                // prompt.
                fragment.activity?.finish()
            }
            1 -> (target as MaterialDatePicker<*>).dismiss()
            2 -> {
                val src = target as WidgetPreference
                val widgetText = src.widgetText; val widgetId = src.appWidgetId
                // The text is stored before the widget is redrawn, under a per-widget key; widget
                // id 12 gives "prefix_12".
                src.getSharedPreferences("br.com.obteto.android.Loteria", Context.MODE_PRIVATE).edit().putString("prefix_$widgetId", widgetText).apply()
                LotWidget().updateWidget(src, src.appWidgetId, widgetText)
                // The widget id is appended as the last path segment; id 7 gives the url string
                // followed by "://widget/id/7".
                val result = Intent(); val uri = Uri.withAppendedPath(Uri.parse(src.getString(R.string.url) + "://widget/id/"), src.appWidgetId.toString())
                // The result carries RESULT_OK and the widget id, which a widget host expects from
                // a configuration activity before it keeps the widget.
                result.setData(uri); result.putExtra("appWidgetId", src.appWidgetId); src.setResult(Activity.RESULT_OK, result); src.finish()
            }
            // The lambda receives the clicked view itself.
            3 -> (target as (View) -> Unit).invoke(view)
            4 -> (target as InputFieldHolder).inputLayout.setError(null)
            5 -> (target as Dialog).dismiss()
            else -> {
                AppLogger.instance.log("Banner info button clicked")
                val host = target as LoteriaActivity

                val analyticsEvent = AnalyticsEvent(host, 10)
                analyticsEvent.trackAction("ActionClick", "LotteryBannerInfo")
                analyticsEvent.logEvent("banner_info_click")

                val heading = host.getString(R.string.banner_info_heading)
                val body = host.getString(R.string.banner_info_body)
                val subheading = host.getString(R.string.banner_info_subheading)
                val subbody = host.getString(R.string.banner_info_subbody)

                // A missing preference reads as the empty default, which counts as missing here
                // just like null or blank text.
                val hasExtraInfo = host.controller.hasExtraInfo()
                val mainLotericaCode = host.getSharedPreferences("UserPreference", Context.MODE_PRIVATE).getString("mainLotericaCode", "")
                val codeMissing = mainLotericaCode == null || StringUtils.isBlank(mainLotericaCode)
                // The extra section is shown when flagged or when no main lottery shop is stored
                val showExtra = hasExtraInfo || codeMissing

                // The extra text is added only when shown, so without it the message ends right
                // after subbody.
                val extraSection = if (showExtra) "\n\n${host.getString(R.string.banner_info_extra_title)}\n${host.getString(R.string.banner_info_extra_body)}" else ""
                val bodyMsg = "$heading\n$body\n\n$subheading\n$subbody$extraSection"

                // Span offsets below are computed from the string lengths and depend on the exact
                // newline layout of bodyMsg.
                val message = SpannableString(bodyMsg).apply {
                    setSpan(StyleSpan(Typeface.BOLD), 0, heading.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Offset past "heading\n" plus "body\n\n": 3 newlines. Example: heading of 5 and body of
                    // 10 chars start the bold header at 18 and end it at 18 + subheading.length.
                    val subheadingStart = body.length + heading.length + 3; val subheadingEnd = subheading.length + subheadingStart
                    setSpan(StyleSpan(Typeface.BOLD), subheadingStart, subheadingEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if (showExtra) {
                        val extraTitle = host.getString(R.string.banner_info_extra_title)
                        // Skips subbody plus the two newlines and the "\n" of extraSection, so the
                        // span starts exactly at the extra title; it must match the layout built
                        // in bodyMsg.
                        val extraTitleStart = subbody.length + subheadingEnd + 3
                        setSpan(StyleSpan(Typeface.BOLD), extraTitleStart, extraTitle.length + extraTitleStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                // The dialog can be closed with back or an outside tap as well as with the OK
                // button.
                AlertDialog.Builder(host).setTitle(R.string.info_banner_title).setMessage(message)
                    .setPositiveButton(R.string.ok, ClickAction(6)).setCancelable(true).show()
            }
        }
    }
}
