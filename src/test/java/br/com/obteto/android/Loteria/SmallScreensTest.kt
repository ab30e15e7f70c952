/*
 * Robolectric tests of the settings, about, advantages, new-version and web page screens. Each
 * test builds its screen through open, acts on its views, then checks the UserPreference and
 * BetNotificationConfiguration preferences, the static locale, the next started activity, or what
 * FirebaseCrashlytics and FirebaseAnalytics recorded. Remote config defaults are set and the
 * looper idled before a screen is built, so the screen reads them while starting.
 */
package br.com.obteto.android.Loteria

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.AboutActivity
import br.com.obteto.android.Loteria.ui.activity.AdvantagesActivity
import br.com.obteto.android.Loteria.ui.activity.ConfigurationActivity
import br.com.obteto.android.Loteria.ui.activity.NewVersionAdviceActivity
import br.com.obteto.android.Loteria.ui.activity.WebViewActivity
import br.com.obteto.android.Loteria.ui.activity.login.LoginFirebaseOptionActivity
import com.google.android.gms.ads.BaseAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import language.AppLanguage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SmallScreensTest {
    /**
     * Getters, so each use reads LoteriaApplication.instance at that moment, not at construction.
     */
    private val app get() = LoteriaApplication.instance
    private val user get() = app.getSharedPreferences("UserPreference", 0)
    private val bets get() = app.getSharedPreferences("BetNotificationConfiguration", 0)

    /**
     * Read when JUnit builds the test object, once per test, so this is the locale from before the
     * test body ran.
     */
    private val locale = LoteriaApplication.locale

    // The settings screen sets the app-wide (static) locale: give it back to the other tests.
    @After fun restoreLocale() { LoteriaApplication.locale = locale }

    /**
     * setup() runs create, start, postCreate, resume and visible; with a null intent Robolectric
     * builds a plain one for the class.
     */
    private fun <T : android.app.Activity> open(c: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(c, intent).setup().get()

    @Test
    fun settingsStoreLanguageGameFlagAndBannerOptOut() {
        // idle() lets the async defaults call finish, so with show_banner_for_all true the ad
        // control block below is expected visible.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("show_banner_for_all" to true)); idle()
        val s = open(ConfigurationActivity::class.java)
        // Spinner items follow AppLanguage order, so ES.ordinal picks Spanish; the selection
        // callback runs from the looper, hence idle() before the checks.
        s.findViewById<Spinner>(R.id.languageSpinner).setSelection(AppLanguage.ES.ordinal)
        idle()
        assertEquals("es", user.getString("Language", null))
        assertEquals(Locale("es"), LoteriaApplication.locale)
        // Quina starts checked when nothing is stored, so one click writes QUINA false; the true
        // fallback proves a write happened.
        s.findViewById<CheckBox>(R.id.checkbox_quina).performClick()
        assertFalse(bets.getBoolean("QUINA", true))
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.layout_ad_control).visibility)
        val optOut = s.findViewById<CheckBox>(R.id.checkbox_show_banner_user)
        assertTrue(optOut.isChecked)
        optOut.performClick()
        assertFalse(user.getBoolean("showLotteryPoolBannerUser", true))
    }

    @Test
    fun languageSpinnerMatchesExactTagThenLanguagePartElseSystem() {
        // Worked cases: "es" matches ES exactly; "pt-PT" has no exact entry, so its language part
        // "pt" gives PT_BR; "EN_us" is expected to show EN despite case and underscore; "fr"
        // matches nothing and falls back to SYSTEM.
        for ((stored, shown) in listOf("es" to AppLanguage.ES, "pt-PT" to AppLanguage.PT_BR,
                "EN_us" to AppLanguage.EN, "fr" to AppLanguage.SYSTEM)) {
            // commit() writes synchronously, so the fresh screen opened next reads this value.
            user.edit().putString("Language", stored).commit()
            assertEquals(stored, shown, open(ConfigurationActivity::class.java).findViewById<Spinner>(R.id.languageSpinner).selectedItem)
        }
    }

    @Test
    fun gameCheckboxesDefaultToTrueForVisibleGamesAndOffForHiddenOnes() {
        // Megasena has no stored value and must show checked; Quina's stored false wins; Loteria
        // Federal is hidden, so it stays unchecked though true is stored.
        bets.edit().putBoolean("QUINA", false).putBoolean("LOTERIA_FEDERAL", true).commit()
        val s = open(ConfigurationActivity::class.java)
        val mega = s.findViewById<CheckBox>(R.id.checkbox_megasena)
        assertTrue(mega.isShown && mega.isChecked)
        assertFalse(s.findViewById<CheckBox>(R.id.checkbox_quina).isChecked)
        val hidden = s.findViewById<CheckBox>(R.id.checkbox_loteria_federal)
        assertEquals(listOf(View.GONE, false), listOf(hidden.visibility, hidden.isChecked))
        assertEquals(View.GONE, s.findViewById<View>(R.id.layout_ad_control).visibility)
    }

    @Test
    fun aboutShowsVersionAndRequestsBanner() {
        val a = open(AboutActivity::class.java)
        // Runs 100 ms of fake time so posted work that puts the banner into ads_container has run
        // before its first child is read.
        idle(100)
        assertEquals("1.185.44_19", a.findViewById<TextView>(R.id.textView_version).text.toString())
        val banner = a.findViewById<android.view.ViewGroup>(R.id.ads_container).getChildAt(0) as BaseAdView
        assertEquals(a.getString(R.string.banner_6e), banner.adUnitId)
    }

    @Test
    fun advantagesPagesGoBackCloseAndLeadToLogin() {
        user.edit().putBoolean("showLogin", true).commit()
        val a = open(AdvantagesActivity::class.java)
        assertFalse(user.getBoolean("showLogin", true))
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        // Back trace: page 2 goes to 1, then 1 to 0, and only a back on page 0 finishes the
        // screen.
        pager.currentItem = 2
        a.onBackPressed()
        assertEquals(1, pager.currentItem)
        a.onBackPressed(); a.onBackPressed()
        assertTrue(pager.currentItem == 0 && a.isFinishing)

        val closed = open(AdvantagesActivity::class.java)
        closed.findViewById<View>(R.id.dialog_layout_accept_reject_ad).performClick()
        assertTrue(closed.isFinishing)

        val login = open(AdvantagesActivity::class.java)
        login.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        // idle() lets the pager settle on the last page before btn_login is tapped, which must
        // start the login option screen and finish this one.
        idle()
        login.findViewById<View>(R.id.btn_login).performClick()
        assertEquals(LoginFirebaseOptionActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun newVersionAdviceShowsNoteAndCloses() {
        val a = open(NewVersionAdviceActivity::class.java)
        assertEquals(app.getString(R.string.release_note), a.findViewById<TextView>(R.id.textView_versionName).text.toString())
        a.findViewById<View>(R.id.dialog_layout_accept_reject_newversion).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun webPageLoadsUrlWalksHistoryAndClosesWithoutUrl() {
        val url = "https://example.org/termos"
        val w = open(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)
            .putExtra("extra_url", url).putExtra("extra_title", "Termos de uso"))
        val view = w.findViewById<WebView>(R.id.webView)
        val web = shadowOf(view)
        assertEquals(url, web.lastLoadedUrl)
        assertEquals("Termos de uso", w.title)
        val progress = w.findViewById<ProgressBar>(R.id.progressBar)
        assertEquals(View.VISIBLE, progress.visibility)
        web.webViewClient.onPageFinished(view, url)
        assertEquals(View.GONE, progress.visibility)
        // With history, back calls goBack once and keeps the screen; without it, back finishes the
        // screen.
        web.setCanGoBack(true)
        w.onBackPressed()
        assertTrue(web.goBackInvocations == 1 && !w.isFinishing)
        web.setCanGoBack(false)
        w.onBackPressed()
        assertTrue(w.isFinishing)

        // Opened with no extras, the screen finishes at once and records the no-URL exception;
        // both opens count toward the two webview_opened events.
        val none = open(WebViewActivity::class.java)
        assertTrue(none.isFinishing)
        assertTrue(FirebaseCrashlytics.getInstance().recordedExceptions.any { it.message == "No URL provided for WebViewActivity" })
        assertEquals(2, FirebaseAnalytics.getInstance(app).loggedEvents.count { it.first == "webview_opened" })
    }
}
