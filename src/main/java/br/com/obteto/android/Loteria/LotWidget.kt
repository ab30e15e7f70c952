/*
 * Draws each placed home-screen widget from a text saved for its id and makes a tap on that text
 * open the splash screen. onUpdate reads the saved text for every id it is given and hands it to
 * updateWidget, which can also be called directly with a new text.
 */
package br.com.obteto.android.Loteria

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import br.com.obteto.android.Loteria.ui.activity.SplashActivity

/** Home-screen widget showing the prefix text saved for it; a tap opens the app. */
class LotWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val preferences = context.getSharedPreferences("br.com.obteto.android.Loteria", Context.MODE_PRIVATE)
        for (id in appWidgetIds) {
            // A widget with no saved text shows an empty string.
            updateWidget(context, id, preferences.getString("prefix_$id", "") ?: "")
        }
    }

    fun updateWidget(context: Context, appWidgetId: Int, text: String) {
        val views = RemoteViews(context.packageName, R.layout.widget_layout)
        views.setTextViewText(R.id.widget_text, text)
        val intent = Intent(context, SplashActivity::class.java).putExtra("fromWidget", true)
        // Using the widget id as request code gives each widget its own PendingIntent, and
        // FLAG_UPDATE_CURRENT lets a repeated call reuse it with fresh extras.
        val pendingIntent = PendingIntent.getActivity(
            context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.widget_text, pendingIntent)
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
    }
}
