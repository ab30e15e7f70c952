/*
 * Builds the settings screen: a language picker, one notification checkbox per lottery game and,
 * where banners apply, a toggle for the lottery pool banner. The spinner lists every AppLanguage
 * value and is preselected from the stored Language tag before LanguageSelectListener is attached.
 * Game checkboxes take their state from the BetNotificationConfiguration preferences and report
 * changes through GameCheckedListener. The banner toggle writes its value straight to
 * UserPreference.
 */
package br.com.obteto.android.Loteria.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.WindowCompat

import app.base.BaseActivity
import base.GameCheckedListener

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.component.LoteriaCheckBox

import databinding.ConfigurationBinding

import games.LotteryGame

import language.AppLanguage

import listeners.LanguageSelectListener

import preferences.LotteryPreferences

class ConfigurationActivity : BaseActivity() {
    lateinit var binding: ConfigurationBinding
    /**
     * Points to this activity once onCreate has run, and is null before that.
     */
    var instance: ConfigurationActivity? = null
    var enabled = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        // The binding must be inflated and set as the content before any findViewById below, since
        // those views live in its layout.
        binding = ConfigurationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        instance = this

        // Language spinner
        val languageSpinner = binding.languageSpinner
        languageSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            AppLanguage.values()
        )

        // Normalizes the stored tag to underscores. A missing or blank value becomes null, which
        // leaves the spinner at its default position.
        val current = LotteryPreferences.sharedPreferences(null)
            .getString("Language", "")
            ?.trim()
            ?.replace("-", "_")
            ?.ifBlank { null }
        val currentIndex = current?.let { tag ->
            val normalized = tag.lowercase().trim().replace("-", "_")
            val exact = AppLanguage.fromTag(normalized)
            // Falls back to the first entry whose tag starts with the language prefix, then to
            // SYSTEM. A stored "pt-BR" becomes "pt_br", and if fromTag finds no exact match, the
            // prefix "pt" is tried against each entry's tag.
            val resolved = exact ?: run {
                val prefix = normalized.split("_").firstOrNull() ?: normalized
                AppLanguage.entries.firstOrNull { entry ->
                    entry.tag.regionMatches(0, prefix, 0, prefix.length, ignoreCase = true)
                } ?: AppLanguage.SYSTEM
            }
            AppLanguage.values().indexOf(resolved)
        } ?: -1
        if (currentIndex >= 0) {
            languageSpinner.setSelection(currentIndex)
        }

        languageSpinner.onItemSelectedListener = LanguageSelectListener(this, 1)

        LotteryGame.values().forEach { game ->
            val checkBox = findViewById<LoteriaCheckBox>(
                when (game) {
                    LotteryGame.MEGA_SENA -> R.id.checkbox_megasena
                    LotteryGame.QUINA -> R.id.checkbox_quina
                    LotteryGame.DUP_SENA -> R.id.checkbox_dupsena
                    LotteryGame.TIMEMANIA -> R.id.checkbox_timemania
                    LotteryGame.DIA_DE_SORTE -> R.id.checkbox_diadesorte
                    LotteryGame.FEDERAL -> R.id.checkbox_federal
                    LotteryGame.LOTOFACIL -> R.id.checkbox_lotofacil
                    LotteryGame.QUINA_DE_SAO_JOAO -> R.id.checkbox_quina_sao_joao
                    LotteryGame.MAIS_MILIONARIA -> R.id.checkbox_mais_milionaria
                    LotteryGame.SUPER_SETE -> R.id.checkbox_supersete
                    LotteryGame.LOTOMANIA -> R.id.checkbox_lotomania
                    LotteryGame.LOTERIA_FEDERAL -> R.id.checkbox_loteria_federal
                }
            )
            // Visible games show their stored choice, which defaults to on. Hidden games are made
            // gone and unchecked.
            if (game.config.visible) {
                checkBox.visibility = View.VISIBLE
                checkBox.isChecked = LoteriaApplication.instance.applicationContext
                        .getSharedPreferences("BetNotificationConfiguration", Context.MODE_PRIVATE)
                        .getBoolean(game.name, true)
            } else {
                checkBox.visibility = View.GONE
                checkBox.isChecked = false
            }
            checkBox.setOnCheckedChangeListener(
                GameCheckedListener(
                    lotteryGame = game,
                    activity = this
                )
            )
            // A game with no stored key is checked here even if it is hidden, so a hidden game
            // with no saved choice ends up checked after being unchecked above. This runs after
            // the listener is attached.
            if (!LoteriaApplication.instance.applicationContext
                    .getSharedPreferences("BetNotificationConfiguration", Context.MODE_PRIVATE)
                    .contains(game.name)) {
                checkBox.isChecked = true
            }
        }

        updateNavigationMenu()

        // The pool banner toggle is shown only when shouldShowBanner allows it. Its value defaults
        // to true, and each change is saved at once.
        findViewById<LinearLayoutCompat>(R.id.layout_ad_control).let { container ->
            if (shouldShowBanner()) {
                container.visibility = View.VISIBLE

                findViewById<LoteriaCheckBox>(R.id.checkbox_show_banner_user).apply {
                    val preferences = getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
                    this.isChecked = preferences.getBoolean("showLotteryPoolBannerUser", true)
                    setOnCheckedChangeListener { _, isChecked ->
                        getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("showLotteryPoolBannerUser", isChecked)
                            .apply()
                    }
                }
            } else {
                container.visibility = View.GONE
            }
        }
    }
}
