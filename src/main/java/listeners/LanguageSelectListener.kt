package listeners

import android.view.View
import android.widget.AdapterView
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.ConfigurationActivity
import language.AppLanguage
import preferences.LotteryPreferences

/** Saves the chosen language under "Language" and applies its locale. */
class LanguageSelectListener(val activity: ConfigurationActivity, val kind: Int = 1) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner's adapter holds AppLanguage.values() in order.
        val language = AppLanguage.values()[position]
        // apply() writes in the background, but the in-memory value is visible at once.
        LotteryPreferences.get(activity).edit().putString("Language", language.tag).apply()
        // This only sets the locale field. Nothing here recreates the screen.
        LoteriaApplication.locale = language.toLocale()
    }

    /**
     * When nothing is selected, the current language is kept.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
