/*
 * Configuration screen opened when a widget is placed: it reads the widget id from the launching
 * intent and passes itself to ClickDispatcher for the save button, so widgetText and appWidgetId
 * are reachable there.
 */
package br.com.obteto.android.Loteria

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.clicks.ClickDispatcher

/** Widget configuration screen: the prefix text is saved by ClickDispatcher kind 2. */
class WidgetPreference : AppCompatActivity() {

    val widgetText: String
        get() = findViewById<EditText>(R.id.et_widget_text).text.toString()

    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no id.
     */
    var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaving without saving cancels the widget placement.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.activity_widget_preference)
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        findViewById<View>(R.id.btn_widget_save).setOnClickListener(ClickDispatcher(this, 2))
    }
}
