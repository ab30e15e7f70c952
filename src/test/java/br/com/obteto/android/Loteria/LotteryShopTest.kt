/*
 * Drives the shop-selection screen under Robolectric. Each test signs in a user, seeds that user's
 * document and shop documents in Firestore, and sets Remote Config defaults that pick Algolia or a
 * local Elasticsearch server as the search backend. It then types a term, taps the first result
 * and answers the confirmation and shop dialogs. Checks cover the merged user document, the
 * "UserPreference" preferences, the started activity and GameSummary.selectedGames. setUp must run
 * before any helper that reads uid, and tearDown stops the search server and empties the shared
 * selectedGames so state does not leak between tests.
 */
package br.com.obteto.android.Loteria

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import app.notifications.OnDoneCallback
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import com.algolia.search.saas.Client
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import data.GameSummary
import info.LotteryUserInfo
import local.elastic.ElasticServer
import lottery.dialog.LotteryDialogClickListener
import org.json.JSONObject
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LotteryShopTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = FirebaseFirestore.getInstance()
    /**
     * Nullable so that tearDown stops a server only in the test that started one.
     */
    private var elastic: ElasticServer? = null
    /**
     * Set in setUp; user() throws if it is read before sign-in has finished.
     */
    private lateinit var uid: String

    @Before
    fun setUp() {
        // The seeded "extra" field is not part of a shop choice, so finding it still present after
        // a save shows that the save merged fields rather than overwrote the document.
        val task = FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredentialWithLink("ana@x.com", "https://x"))
        idle()
        // The Tasks API throws from result while a task is still pending, so this read is valid
        // only after idle() above.
        uid = task.result.user.uid
        db.collection("usuarios").document(uid).set(mapOf("nome" to "Ana", "email" to "ana@x.com", "extra" to "fica"))
    }

    @After
    fun tearDown() {
        elastic?.stop()
        GameSummary.selectedGames.clear()
    }

    /**
     * The Elastic test calls this twice and restates every key each time, so the second call does
     * not depend on values left over from the first.
     */
    private fun config(vararg values: Pair<String, Any>) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(*values))
        idle()
    }

    /**
     * The document id equals the shop code. In these tests status is 1 or 2, and a confirmed
     * status 2 is what sets mostrarInfoLot to true.
     */
    private fun shop(code: String, name: String, status: Int) =
        db.collection("loterias").document(code).set(mapOf("codigo" to code, "nome" to name, "status" to status))

    /**
     * The source travels as EXTRA_SUBJECT and is null by default; "CHANGE" changes what happens
     * when the screen is left. setup() takes the activity through create, start and resume before
     * it is returned.
     */
    private fun screen(source: String? = null) = Robolectric.buildActivity(ListOfLotteryActivity::class.java,
        Intent(app, ListOfLotteryActivity::class.java).putExtra(Intent.EXTRA_SUBJECT, source)).setup().get()

    private fun search(activity: ListOfLotteryActivity, term: String) {
        activity.findViewById<AppCompatEditText>(R.id.et_search).setText(term)
        activity.findViewById<View>(R.id.btn_do_search).performClick()
        idle()
    }

    private fun results(activity: ListOfLotteryActivity) = activity.findViewById<LinearLayout>(R.id.results_container)

    /**
     * Acts on whichever dialog was shown last, so calls must follow the order in which the screen
     * opens its dialogs.
     */
    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /** Taps the first result, confirms it, then answers the shop dialog with [button]. */
    private fun choose(activity: ListOfLotteryActivity, button: Int) {
        // Only the first row is tapped, so the search term must put the wanted shop at index 0.
        results(activity).getChildAt(0).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        press(button)
    }

    /**
     * The !! makes the test fail outright if the user document is missing.
     */
    private fun user() = db.collection("usuarios").document(uid).get().also { idle() }.result.data!!

    private fun prefs() = app.getSharedPreferences("UserPreference", Context.MODE_PRIVATE)

    @Test
    fun algoliaSearchToSavedChoice() {
        config("use_algolia" to true, "algolia_app_id" to "t4", "algolia_index_name" to "t4_lotericas")
        // The indexed object carries the same code, name and status as the Firestore shop, so the
        // row built from the search hit matches the stored shop.
        Client("t4", "k").initIndex("t4_lotericas").addObject(JSONObject().put("objectID", "1").put("codigo", "123456789").put("nome", "Sorte Grande").put("status", 1))
        shop("123456789", "Sorte Grande", 1)
        val activity = screen()
        search(activity, "sorte")
        // Rows read as code, " - ", name: "123456789" plus " - " plus the shop name.
        assertEquals("123456789 - Sorte Grande", (results(activity).getChildAt(0) as TextView).text.toString())
        choose(activity, DialogInterface.BUTTON_POSITIVE)
        val user = user()
        assertEquals("123456789", user["codLoterica"])
        // Status 1 confirmed with the positive button leaves mostrarInfoLot false. Compare status
        // 2 below, which gives true.
        assertEquals(false, user["mostrarInfoLot"])
        assertEquals("fica", user["extra"])
        assertEquals("Sorte Grande", prefs().getString("mainLotericaName", null))
        assertEquals("123456789", prefs().getString("mainLotericaCode", null))
        assertEquals(LoteriaActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertTrue("Sorte Grande" in GameSummary.selectedGames)
    }

    @Test
    fun elasticSearchToSavedChoice() {
        // Assigned to elastic before start() so that tearDown can still stop the server if a later
        // step fails.
        val server = ElasticServer("t4", "segredo").also { elastic = it }
        val url = server.start()
        // The second document also matches "outra", and that search later checks that this row
        // comes first.
        server.add("""{"codigo":"987654321","nome":"Trevo","nome_fantasia":"Trevo da Sorte","status":2}""")
        server.add("""{"codigo":"111111111","nome":"Outra","status":1}""")
        // An empty elasticurl leaves the client unable to build its API.
        config("use_algolia" to false, "elasticu" to "t4", "elasticp" to "segredo", "elasticurl" to "")
        shop("987654321", "Trevo", 2)
        val activity = screen()
        search(activity, "trev") // no usable URL: nothing is sent, and the next search tries again
        // No API object exists after the failed attempt, so the next search with a URL builds it.
        assertNull(activity.elasticClient.value.api)
        config("use_algolia" to false, "elasticu" to "t4", "elasticp" to "segredo", "elasticurl" to url)
        search(activity, "trev")
        // Results arrive asynchronously from the HTTP server, so the test waits until a row
        // exists.
        idleUntil { results(activity).childCount > 0 }
        // Only "987654321" matches "trev", giving exactly one row.
        assertEquals(1, results(activity).childCount)
        assertEquals("987654321 - Trevo", (results(activity).getChildAt(0) as TextView).text.toString())
        // The Retrofit instance is built once and reused by the next search.
        val api = activity.elasticClient.value.api
        search(activity, "outra")
        idleUntil { (results(activity).getChildAt(0) as TextView).text.startsWith("111") }
        assertSame(api, activity.elasticClient.value.api)

        search(activity, "trevo")
        idleUntil { (results(activity).getChildAt(0) as TextView).text.startsWith("987") }
        choose(activity, DialogInterface.BUTTON_POSITIVE)
        // Status 2 confirmed with the positive button sets mostrarInfoLot true, showLoterica true
        // and mainLotericaStatus 2.
        assertEquals(true, user()["mostrarInfoLot"])
        assertEquals("987654321", user()["codLoterica"])
        assertTrue(prefs().getBoolean("showLoterica", false))
        assertEquals(2, prefs().getInt("mainLotericaStatus", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedTerms() {
        val activity = screen()
        val field = activity.findViewById<AppCompatEditText>(R.id.et_search)
        search(activity, "")
        assertEquals(app.getString(R.string.enter_lottery_name), field.error)

        // The entry is added directly to the shared set; tearDown removes it afterwards.
        GameSummary.selectedGames.add("Sorte Grande")
        // The padded, lower-case term is still refused, so the comparison ignores surrounding
        // spaces and case, and no rows are added.
        search(activity, " sorte grande ")
        assertEquals(app.getString(R.string.already_selected_user_error), field.error)
        assertEquals(app.getString(R.string.already_selected), ShadowToast.getTextOfLatestToast())
        assertEquals(0, results(activity).childCount)

        // The error is cleared so the next assertion can tell whether the offline search set a new
        // one.
        field.error = null
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // With no network even an empty term produces the no-network toast and no field error, so
        // connectivity is checked before the empty-term rule.
        search(activity, "")
        assertEquals(app.getString(R.string.no_network_lotteries), ShadowToast.getTextOfLatestToast())
        assertNull(field.error)
    }

    @Test
    fun nonPayingShopDeclinedBlankCodeAndLeave() {
        // Status 2, "no": info not shown, still saved and done.
        config("use_algolia" to true, "algolia_app_id" to "t4", "algolia_index_name" to "t4_lotericas2")
        Client("t4", "k").initIndex("t4_lotericas2").addObject(JSONObject().put("objectID", "1").put("codigo", "222222222").put("nome", "Pague Pouco").put("status", 2))
        shop("222222222", "Pague Pouco", 2)
        // Opening with "CHANGE" makes leaving finish the screen without starting the games list.
        val activity = screen("CHANGE")
        search(activity, "pague")
        // The negative answer still saves the shop, only with mostrarInfoLot false.
        choose(activity, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(false, user()["mostrarInfoLot"])
        assertEquals("222222222", prefs().getString("mainLotericaCode", null))
        assertFalse(prefs().getBoolean("showLoterica", true))
        // Opened to change the shop: leaving does not open the games list, but finishes.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)

        // A blank code ends the flow: no dialog, no save, onDone not called.
        val other = screen()
        var done = false
        val dialog = AlertDialog.Builder(other).setMessage("x").show()
        // The code part before " - " is blank, so the listener stops before saving or showing
        // anything.
        LotteryDialogClickListener(LotteryUserInfo("          - Sem codigo"), other, OnDoneCallback { done = true }, 0).onClick(dialog, 0)
        idle()
        assertFalse(done)
        // The latest dialog is still the one created here, which shows no new dialog was opened.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        // The code saved earlier in this test is unchanged.
        assertEquals("222222222", user()["codLoterica"])
        assertFalse(other.isFinishing)
    }
}
