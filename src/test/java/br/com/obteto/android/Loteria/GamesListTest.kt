/*
 * Robolectric tests for the games list screen, LoteriaActivity. They cover tiles filled from
 * last_result_short documents in Firestore and the status text each result state produces. They
 * also cover the main message and link from remote config, and the lottery pool banner for a saved
 * or randomly chosen shop. Each test starts as a returning user through the @Before method, seeds
 * Firestore, preferences or remote config defaults, then opens the screen and reads views by id.
 * Results arrive either through one listener per game or through a single query, selected by
 * use_listener_per_game. Both paths are checked to update a tile after a later write.
 */
package br.com.obteto.android.Loteria

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.base.BaseActivity
import br.com.obteto.android.Loteria.ui.activity.AdvantagesActivity
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.results.MegaSenaActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import games.LotteryGame
import games.LotteryGame.FEDERAL
import games.LotteryGame.MEGA_SENA
import model.GameData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import preferences.LotteryPreferences
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class GamesListTest {
    /**
     * One day in milliseconds, used to place draw dates before and after now.
     */
    private val day = 86_400_000L
    private val now = System.currentTimeMillis()
    /**
     * Base address of the pool page. The banner opens it with a code derived from the shop code
     * appended.
     */
    private val pool = "https://www.loteriasonline.caixa.gov.br/silce-web/#/bolao-caixa/"

    // A returning user: the app's own anonymous sign-in done, the advantages screen already seen.
    @Before
    fun returningUser() {
        // Without this, opening LoteriaActivity starts AdvantagesActivity, as
        // advantagesOpenOnceAndOnlyWithoutAnAccount shows.
        LotteryPreferences.get(null).edit().putBoolean("showLogin", false).commit()
        idle()
    }

    private fun config(vararg p: Pair<String, Any>) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(*p))
        idle()
    }

    /**
     * Writes every pair in one commit. A null value is used to drop a key such as the main shop
     * code.
     */
    private fun prefs(vararg p: Pair<String, String?>) =
        LotteryPreferences.get(null).edit().apply { p.forEach { putString(it.first, it.second) } }.commit()

    private fun open(): LoteriaActivity = Robolectric.buildActivity(LoteriaActivity::class.java).setup().get().also { idle() }

    /**
     * Reads a text view inside the game's tile, which is found by the game's viewId. By default it
     * reads the status line.
     */
    private fun obs(a: LoteriaActivity, g: LotteryGame, id: Int = R.id.lottery_obs) =
        a.findViewById<View>(g.viewId).findViewById<TextView>(id).text.toString()

    /**
     * Writes a finished, apportioned result with two winners and an estimate for the game with
     * this id. Extra pairs replace defaults because, with map plus map, the right-hand entry wins
     * on a duplicate key.
     */
    private fun short(id: Int, vararg f: Pair<String, Any>) = FirebaseFirestore.getInstance().collection("last_result_short").document("$id").set(
        mapOf("id" to "$id", "contest" to 2750L, "gameDate" to now - day, "nextGameDate" to now + 2 * day, "isResultObtained" to true,
            "isApportionmentDone" to true, "isAccumulated" to false, "prizeWinners" to 2L, "premiumEstimated" to 3_500_000.0) + f)

    /**
     * Events that LoteriaActivity logs under this name. The first test expects one for each game
     * without a result document.
     */
    private fun errorEvents() = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents.filter { it.first == "LoteriaActivity_onStart" }

    @Test
    fun listShowsGamesFromStoreAndTapOpensResult() {
        short(1)
        val a = open()
        val first = a.findViewById<LinearLayoutCompat>(R.id.list_container_first)
        val second = a.findViewById<LinearLayoutCompat>(R.id.list_container_second)
        // Ten tiles split five and five between two columns, placed alternately: Mega-Sena first
        // in column one, Quina first in column two, Lotofácil second in column one.
        assertEquals(listOf(5, 5), listOf(first.childCount, second.childCount))
        assertEquals(listOf(MEGA_SENA.viewId, LotteryGame.QUINA.viewId, LotteryGame.LOTOFACIL.viewId),
            listOf(first.getChildAt(0).id, second.getChildAt(0).id, first.getChildAt(1).id))
        assertEquals("MEGA-SENA", obs(a, MEGA_SENA, R.id.name))
        // prizeWinners 2 from the document shows as "2 ganhadores".
        assertEquals("2 ganhadores", obs(a, MEGA_SENA))
        // One listener per game: the nine games without a document each report an error.
        assertTrue(errorEvents().size == 9 && errorEvents().all { it.second.getBoolean("useListenerPerGame") })
        // Rewriting the document with isAccumulated true reaches the open screen through its
        // listener, without reopening it.
        short(1, "isAccumulated" to true)
        idle()
        assertEquals("ACUMULOU!", obs(a, MEGA_SENA))
        a.findViewById<View>(MEGA_SENA.viewId).performClick()
        assertEquals(MegaSenaActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val drawer = a.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        // With the drawer open, the first Back only closes it. The second Back finishes the
        // screen.
        a.onBackPressed()
        idle(1000)
        drawer.computeScroll() // ends the slide (Robolectric draws no frames)
        idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START) || a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun newInstallFromLauncherSignsInAndFillsTheList() {
        short(1)
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent starts the splash, which later starts the games list. That started
        // intent is then used to build a real LoteriaActivity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        idle(1800)
        val a = Robolectric.buildActivity(LoteriaActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get().also { idle() }
        // No account existed, yet the flow ends with an anonymous user and the tile still shows
        // its result.
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        assertEquals("2 ganhadores", obs(a, MEGA_SENA))
    }

    @Test
    fun advantagesOpenOnceAndOnlyWithoutAnAccount() {
        // Removing showLogin makes the start look like a first run.
        LotteryPreferences.get(null).edit().remove("showLogin").commit()
        assertEquals(AdvantagesActivity::class.java.name, shadowOf(open()).nextStartedActivity.component!!.className)
        // Opening the advantages screen once marks it as seen, so the next list start opens
        // nothing.
        Robolectric.buildActivity(AdvantagesActivity::class.java).setup()
        assertNull(shadowOf(open()).nextStartedActivity)
        LotteryPreferences.get(null).edit().remove("showLogin").commit()
        // A non-anonymous user never gets the advantages screen, even with showLogin missing.
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredentialWithLink("ana@mail.example", "https://x"))
        idle()
        assertNull(shadowOf(open()).nextStartedActivity)
    }

    @Test
    fun openingTheListRefreshesTheMainShopFromTheUserRecord() {
        val auth = FirebaseAuth.getInstance()
        auth.signInWithCredential(EmailAuthProvider.getCredentialWithLink("ana@mail.example", "https://x"))
        idle()
        val db = FirebaseFirestore.getInstance()
        // The user record names a different shop code. Opening the list replaces the saved code
        // and name with that shop's entry in loterias.
        db.collection("usuarios").document(auth.uid!!).set(mapOf("codLoterica" to "123456789"))
        db.collection("loterias").document("123456789").set(mapOf("codigo" to "123456789", "nome" to "Sorte", "status" to 2))
        prefs("mainLotericaCode" to "0123456789", "mainLotericaName" to "Lotérica Central")
        open()
        val p = LotteryPreferences.get(null)
        assertEquals("123456789" to "Sorte", p.getString("mainLotericaCode", null) to p.getString("mainLotericaName", null))
    }

    @Test
    fun singleQueryModeFillsTilesAndListenersFollowPauseAndResume() {
        // false switches from one listener per game to a single query. No per-game error events
        // follow, even for games without documents.
        config("use_listener_per_game" to false)
        short(1)
        val c = Robolectric.buildActivity(LoteriaActivity::class.java).setup()
        idle()
        val a = c.get()
        assertEquals("2 ganhadores", obs(a, MEGA_SENA))
        assertTrue(errorEvents().isEmpty())
        // While paused the screen is not listening, so this write shows only after resume.
        c.pause()
        short(1, "isAccumulated" to true)
        idle()
        assertEquals("2 ganhadores", obs(a, MEGA_SENA))
        c.resume()
        idle()
        assertEquals("ACUMULOU!", obs(a, MEGA_SENA))
    }

    @Test
    fun loadScreenPicksTextByResultState() {
        val a = open()
        val past = Date(now - day)
        val next = Date(now + 2 * day)
        val d = SimpleDateFormat("dd/MM/yyyy").format(next)
        // Calls loadScreen directly and returns the status line it leaves on the tile.
        fun text(r: GameData?, g: LotteryGame = MEGA_SENA) = a.loadScreen(g, r).let { obs(a, g) }
        // A finished result with a past draw and a future next draw. The arguments vary
        // apportionment, accumulation and winner count.
        fun done(apportioned: Boolean = true, acc: Boolean = false, winners: Long? = 2L) =
            GameData("1", 2750L, past, next, true, apportioned, acc, 500_000.0, winners, 3_500_000.0)
        // No gameDate yet: the tile says the result is being fetched.
        assertEquals("Consultando resultado…", text(GameData(contest = 2750L, nextGameDate = next)))
        // A past draw without a result but with a next date shows that date in dd/MM/yyyy.
        assertEquals("Próximo sorteio: $d", text(GameData(contest = 2750L, gameDate = past, nextGameDate = next, isResultObtained = false)))
        // Without a next date it waits on the contest number. Federal words the same state as
        // waiting on the extraction.
        assertEquals("Aguardando sorteio do concurso 2750", text(GameData(contest = 2750L, gameDate = past, isResultObtained = false)))
        assertEquals("Aguardando a extração 2750", text(GameData(contest = 2750L, gameDate = past), FEDERAL))
        // A result obtained but not yet apportioned names the contest and waits for the
        // apportionment.
        assertEquals("Concurso 2750: aguardando rateio", text(done(apportioned = false)))
        assertEquals("ACUMULOU!", text(done(acc = true)))
        // The accumulated text keeps the status line to one line.
        assertEquals(1, a.findViewById<View>(MEGA_SENA.viewId).findViewById<TextView>(R.id.lottery_obs).maxLines)
        assertEquals("1 ganhador", text(done(winners = 1L)))
        // Null winners shows as zero winners.
        assertEquals("0 ganhadores", text(done(winners = null)))
        // The next draw line adds one to the contest, so 2750 gives 2751. It is built with a space
        // before the line break.
        assertEquals("Próximo sorteio: $d \nConcurso: 2751", obs(a, MEGA_SENA, R.id.next_draw))
        // premiumEstimated 3500000.0 is shown in Brazilian number format, with dots for thousands
        // and a comma before cents.
        assertTrue(obs(a, MEGA_SENA, R.id.valor_acumulado).endsWith("3.500.000,00"))
        // Federal shows a main prize line instead of a winner count.
        assertTrue(text(done(), FEDERAL).matches(Regex("Prêmio principal: R\\$.500\\.000,00")))
        assertEquals("Próxima extração: $d \nExtração: 2751", obs(a, FEDERAL, R.id.next_draw))
        // No result: the tile keeps its text and the skip is reported.
        assertEquals("0 ganhadores", text(null))
        // hasGameData is read with default true, so a missing key also fails the test.
        val skip = FirebaseAnalytics.getInstance(a).loggedEvents.last { it.first == "LoteriaActivity_loadScreen" }.second
        assertFalse(skip.getBoolean("hasGameData", true))
    }

    @Test
    fun mainMessageShowsTextAndLinkButtonOpensLink() {
        // All three remote config values are set, so the message card and its link button both
        // show.
        config("main_message" to "Nova versão", "main_link" to "https://store.example/app", "main_link_text" to "Atualizar")
        val a = open()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.main_message).visibility)
        assertEquals("Nova versão", a.findViewById<TextView>(R.id.main_message_text).text.toString())
        val button = a.findViewById<Button>(R.id.main_link_button)
        assertEquals("Atualizar", button.text.toString())
        button.performClick()
        val i = shadowOf(a).nextStartedActivity
        // The button opens main_link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to "https://store.example/app", i.action to i.dataString)
    }

    @Test
    fun mainMessageBlankHidesAndLinkNeedsUrlAndCaption() {
        fun shown(a: LoteriaActivity) = listOf(R.id.main_message, R.id.main_link_button).map { a.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(false, false), shown(open())) // shipped default "blank"
        // A whitespace-only message counts as blank and hides the card.
        config("main_message" to "  ")
        assertEquals(listOf(false, false), shown(open()))
        // The link button needs a URL and a non-blank caption. If either is missing, only the
        // button is hidden.
        config("main_message" to "Oi", "main_link" to "https://store.example/app", "main_link_text" to " ")
        assertEquals(listOf(true, false), shown(open()))
        config("main_link" to "", "main_link_text" to "Atualizar")
        assertEquals(listOf(true, false), shown(open()))
    }

    @Test
    fun mainShopBannerOpensPoolPageAfterDisclaimerAndShowsInfo() {
        prefs("mainLotericaCode" to "0123456789", "mainLotericaName" to "Lotérica Central")
        val a = open()
        // A saved main shop makes the pool banner visible with the shop's name.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.content_ad).visibility)
        assertEquals("Lotérica Central", a.findViewById<TextView>(R.id.lottery_pool_banner_lottery_name).text.toString())
        val banner = a.findViewById<View>(R.id.lottery_pool_banner_layout)
        banner.performClick()
        val disclaimer = ShadowAlertDialog.getLatestAlertDialog()
        // The first tap only opens a disclaimer. Nothing starts until its box is checked and OK is
        // pressed.
        assertNull(shadowOf(a).nextStartedActivity)
        disclaimer.findViewById<CheckBox>(R.id.check).isChecked = true
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(pool + "45678", shadowOf(a).nextStartedActivity.dataString)
        banner.performClick()
        // Once the disclaimer is accepted, later taps open the pool page directly with no new
        // dialog.
        assertSame(disclaimer, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(pool + "45678", shadowOf(a).nextStartedActivity.dataString)
        // Info dialog: its extra section only when flagged (a main shop is saved).
        val extra = a.getString(R.string.banner_info_extra_title)
        // The banner's close button opens an info dialog. info() returns its message.
        fun info() = a.findViewById<View>(R.id.lottery_pool_banner_close_button).performClick()
            .let { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString() }
        assertFalse(info().contains(extra))
        // banner_info_extra true adds the extra section even when a main shop is saved.
        config("banner_info_extra" to true)
        assertTrue(info().contains(extra))
    }

    @Test
    fun poolBannerUsesSavedOrRandomShopOrHides() {
        val shops = FirebaseFirestore.getInstance().collection("loterias")
        // Returns the banner's shop name, or null when the banner is gone. It idles until one of
        // the two happens, because a random shop is loaded from Firestore.
        fun banner(): String? {
            val a = open()
            val place = a.findViewById<View>(R.id.content_ad)
            val name = a.findViewById<TextView>(R.id.lottery_pool_banner_lottery_name)
            idleUntil { place.visibility == View.GONE || name.text.isNotEmpty() }
            return if (place.visibility == View.GONE) null else name.text.toString()
        }
        // The code of the last randomly chosen shop, kept in preferences.
        fun saved() = LotteryPreferences.get(null).getString("lastRandomLotteryCode", null)
        assertNull(banner()) // no main shop, not for all
        prefs("mainLotericaCode" to "0123456789", "mainLotericaName" to "Lotérica Central")
        // The user's own banner setting turned off hides the banner even with a main shop saved.
        LotteryPreferences.get(null).edit().putBoolean("showLotteryPoolBannerUser", false).commit()
        assertNull(banner())
        LotteryPreferences.get(null).edit().putBoolean("showLotteryPoolBannerUser", true).commit()
        // lottery_pool_enabled false hides the banner as well.
        config("lottery_pool_enabled" to false)
        assertNull(banner())
        // show_banner_for_all lets a user without a main shop get a random shop. With
        // enable_pb_filter on, neither a shop with pb false nor one with status 1 is chosen.
        config("lottery_pool_enabled" to true, "show_banner_for_all" to true, "enable_pb_filter" to true)
        prefs("mainLotericaCode" to null)
        assertNull(banner()) // empty collection
        shops.document("000000001").set(mapOf("codigo" to "000000001", "nome" to "Lotérica Baixa", "status" to 2, "pb" to false))
        shops.document("500000000").set(mapOf("codigo" to "500000000", "nome" to "Lotérica Fechada", "status" to 1, "pb" to true))
        assertNull(banner()) // only non-public or closed shops
        assertNull(saved())
        config("enable_pb_filter" to false)
        assertEquals("Lotérica Baixa", banner()) // below the random id
        // The random shop is saved so that it can be reused.
        assertEquals("000000001", saved())
        prefs("lastRandomLotteryCode" to null, "lastRandomLotteryName" to null)
        // With the saved random shop cleared and a shop with a higher code added, the test expects
        // that shop to be chosen and saved with its name.
        shops.document("999999999").set(mapOf("codigo" to "999999999", "nome" to "Lotérica Alta", "status" to 2))
        // Without the click dialog, a banner tap opens the pool page at once.
        config("enable_reseller_banner_click_dialog" to false)
        val a = open()
        idleUntil { a.findViewById<TextView>(R.id.lottery_pool_banner_lottery_name).text.isNotEmpty() }
        assertEquals("999999999" to "Lotérica Alta", saved() to LotteryPreferences.get(null).getString("lastRandomLotteryName", null))
        a.findViewById<View>(R.id.lottery_pool_banner_layout).performClick()
        assertEquals(pool + "99999", shadowOf(a).nextStartedActivity.dataString)
        a.findViewById<View>(R.id.lottery_pool_banner_close_button).performClick() // no main shop: extra info section
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().contains(a.getString(R.string.banner_info_extra_title)))
        prefs("lastRandomLotteryCode" to "000000001", "lastRandomLotteryName" to "Lotérica Baixa")
        assertEquals("Lotérica Baixa", banner()) // a saved shop is kept
        // buildBolaoUrl returns empty text for a null or blank code. Otherwise it returns the pool
        // page plus a code taken from the given one, for example "12" gives the pool page plus
        // "1".
        assertEquals(listOf("", "", pool + "23456", pool + "1"), listOf(null, " ", "ABC1234567", "12").map { BaseActivity.buildBolaoUrl(it) })
    }
}
