/*
 * Robolectric tests for the navigation drawer that the app's screens get from BaseActivity. They
 * cover which menu items show for no user, an anonymous user, a signed-in user, ad-free mode and
 * remote config flags. They also cover which screen or intent each item starts, and what logout,
 * account deletion and share do. Users are created through FirebaseAuth and flags are set as
 * remote config defaults. The pick helper opens the drawer, clicks the item's view and completes
 * the closing slide before reading the next started activity. The tall screen size lets the whole
 * menu be laid out as views for pick to find.
 */
package br.com.obteto.android.Loteria

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.base.BaseActivity
import app.notifications.ShareLinkHelper
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.AboutActivity
import br.com.obteto.android.Loteria.ui.activity.ConfigurationActivity
import br.com.obteto.android.Loteria.ui.activity.WebViewActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import br.com.obteto.android.Loteria.ui.activity.login.LoginFirebaseOptionActivity
import com.google.android.material.internal.NavigationMenuItemView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import preferences.LotteryPreferences
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DrawerTest {
    /**
     * Test store link. Evaluate and Update show only when the config holds a non-blank store link,
     * and both open it with ACTION_VIEW.
     */
    private val store = "https://store.example/app"
    private val auth get() = FirebaseAuth.getInstance()
    /**
     * The items whose visibility changes with login state, config flags or ad-free mode. shown()
     * reports the visible ones in this order.
     */
    private val stateful = listOf(R.id.id_login, R.id.id_logout, R.id.id_change_lottery, R.id.id_delete_account, R.id.id_evaluate, R.id.id_update)

    private fun signInUser() {
        // An email-link credential gives a non-anonymous user, which the drawer treats as logged
        // in.
        auth.signInWithCredential(EmailAuthProvider.getCredentialWithLink("ana@mail.example", "https://x"))
        idle()
    }

    private fun config(vararg p: Pair<String, Any>) {
        // Values are set as remote config defaults, so the app can read them without a fetch.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(*p))
        idle()
    }

    private fun open(cls: Class<out BaseActivity> = AboutActivity::class.java): BaseActivity =
        Robolectric.buildActivity(cls).setup().get().also { idle() }

    private fun drawer(a: BaseActivity) = a.findViewById<DrawerLayout>(R.id.drawer_layout)

    /** Opens the drawer and taps the item's view; returns the screen it started, if any. */
    private fun pick(a: BaseActivity, id: Int): Intent? {
        drawer(a).openDrawer(GravityCompat.START, false)
        idle()
        // Searches the view tree depth first for the NavigationMenuItemView bound to the menu id.
        // The !! below fails the test if that item has no view.
        fun find(v: View): View? = if (v is NavigationMenuItemView && v.itemData.itemId == id) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(a.findViewById(R.id.nav_view))!!.performClick()
        // Robolectric draws no frames: computeScroll plays the frame that ends the drawer's slide.
        idle(1000)
        drawer(a).computeScroll()
        idle()
        // Null when the tap started nothing, for example when the item is the screen already
        // shown.
        return shadowOf(a).nextStartedActivity
    }

    /**
     * Filters stateful by each menu item's isVisible flag, keeping the list's order.
     */
    private fun shown(a: BaseActivity) = a.findViewById<NavigationView>(R.id.nav_view).menu.let { m -> stateful.filter { m.findItem(it).isVisible } }

    private fun title(a: BaseActivity) = a.findViewById<TextView>(R.id.toolbar_text).text.toString()

    @Test
    fun drawerItemOpensItsScreenAndCloses() {
        auth.signInAnonymously()
        val a = open()
        // An anonymous user gets Login, which opens the Firebase login option screen and logs a
        // navMenu analytics event with ActionClick set to Login.
        assertEquals(LoginFirebaseOptionActivity::class.java.name, pick(a, R.id.id_login)!!.component!!.className)
        assertFalse(drawer(a).isDrawerOpen(GravityCompat.START))
        val event = FirebaseAnalytics.getInstance(a).loggedEvents.last { it.first == "navMenu" }.second
        assertEquals("Login", event.getString("ActionClick"))
        assertNull(pick(a, R.id.id_about)) // already on About
        assertFalse(drawer(a).isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun itemsStartWhatTheySay() {
        LoteriaApplication.getInstance().config.storeLink = store
        signInUser()
        val a = open()
        val change = pick(a, R.id.id_change_lottery)!!
        // Change lottery opens the lottery list with EXTRA_SUBJECT set to CHANGE.
        assertEquals(ListOfLotteryActivity::class.java.name to "CHANGE", change.component!!.className to change.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(ConfigurationActivity::class.java.name, pick(a, R.id.id_config)!!.component!!.className)
        for ((id, url, title) in listOf(Triple(R.id.id_privacy_policy, "privacy_policy.html", R.string.privacy_policy), Triple(R.id.id_terms_of_use, "terms_conditions.html", R.string.terms_of_use))) {
            val web = pick(a, id)!!
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            // Both legal pages open in the web view, with a URL ending in their HTML file name and
            // the item's title string.
            assertTrue(web.getStringExtra("extra_url")!!.endsWith(url) && web.getStringExtra("extra_title") == a.getString(title))
        }
        // Evaluate and Update both view the configured store link.
        for (id in listOf(R.id.id_evaluate, R.id.id_update)) assertEquals(Intent.ACTION_VIEW to store, pick(a, id)!!.let { it.action to it.dataString })
        val mail = pick(a, R.id.id_send_suggestion)!!
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        // Send suggestion wraps an e-mail intent in a chooser. The wrapped intent's text carries
        // the device model and Android version.
        val text = mail.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("Model: " + Build.MODEL) && text.contains("Android Version: " + Build.VERSION.RELEASE))
        assertEquals(LoteriaActivity::class.java.name, pick(a, R.id.id_begin)!!.component!!.className)
        // Begin starts the games list and finishes the current screen.
        assertTrue(a.isFinishing)
        val home = open(LoteriaActivity::class.java)
        assertNull(pick(home, R.id.id_begin)) // already on the games list
    }

    @Test
    fun menuAndTitleFollowLoginStateAndFlags() {
        val app = LoteriaApplication.getInstance()
        app.config.storeLink = store
        val c = Robolectric.buildActivity(AboutActivity::class.java).setup()
        idle()
        // With no user, only Login and the two store items show, and the toolbar title is the app
        // name.
        assertEquals(listOf(R.id.id_login, R.id.id_evaluate, R.id.id_update), shown(c.get()))
        assertEquals("Loteria", title(c.get()))
        signInUser()
        LotteryPreferences.get(null).edit().putString("mainLotericaName", "Lotérica Central").commit()
        // The stop and restart cycle makes the screen pick up the new user and the saved shop
        // name.
        c.pause().stop().restart().resume()
        idle()
        // A signed-in user sees every stateful item except Login. The toolbar shows the saved main
        // shop name.
        assertEquals(stateful.drop(1), shown(c.get()))
        assertEquals("Lotérica Central", title(c.get()))
        config("show_delete_account" to false)
        app.isAdFree = true
        // Together, show_delete_account false and ad-free mode hide Delete account and Update.
        assertEquals(listOf(R.id.id_logout, R.id.id_change_lottery, R.id.id_evaluate), shown(open()))
        app.config.storeLink = " "
        // A blank store link also hides Evaluate.
        assertEquals(listOf(R.id.id_logout, R.id.id_change_lottery), shown(open()))
        auth.signOut()
        auth.signInAnonymously()
        idle()
        val anon = open()
        // An anonymous user counts as logged out: only Login shows and the title falls back to the
        // app name.
        assertEquals(listOf(R.id.id_login), shown(anon))
        assertEquals("Loteria", title(anon))
    }

    @Test
    fun logoutSignsOutOnlyARealUserAndNoSessionGetsAnonymous() {
        signInUser()
        val a = open()
        pick(a, R.id.id_logout)
        assertNull(auth.currentUser)
        // The drawer on the open screen switches back to Login right after logout.
        assertEquals(listOf(R.id.id_login), shown(a))
        auth.signInAnonymously()
        idle()
        val anon = auth.currentUser
        // signOutUser keeps an existing anonymous session and the same user object.
        a.signOutUser()
        idle()
        assertSame(anon, auth.currentUser)
        auth.signOut()
        // With no session at all, signOutUser ends with a new anonymous user.
        a.signOutUser()
        idle()
        assertTrue(auth.currentUser!!.isAnonymous)
    }

    @Test
    fun deleteAccountMarksUserDeletedAndSignsOut() {
        signInUser()
        // Deletion is checked through the user's document in usuarios. After the dialog is
        // confirmed, its acao field reads DELETE and nobody is signed in.
        val users = FirebaseFirestore.getInstance().collection("usuarios")
        val uid = auth.uid!!
        users.document(uid).set(mapOf("nome" to "Ana", "email" to "ana@mail.example", "tipo" to 1))
        val a = open()
        pick(a, R.id.id_delete_account)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        var acao: Any? = null
        users.document(uid).get().addOnSuccessListener { acao = it.data!!["acao"] }
        idle()
        assertEquals("DELETE", acao)
        assertNull(auth.currentUser)
    }

    @Test
    fun shareGivesPlainLinkOrEncryptedShortLinkForUserWithShop() {
        val key1 = "0123456789abcdef"
        val key2 = "fedcba9876543210"
        // These two config values are the AES key and IV that the test uses below to decrypt the
        // share link.
        config("enckey1" to key1, "enckey2" to key2)
        auth.signInAnonymously()
        val a = open()
        val sent = pick(a, R.id.id_share)!!
        // An anonymous user shares the plain app link through ACTION_SEND.
        assertEquals(Intent.ACTION_SEND to "https://loteria.example/link", sent.action to sent.getStringExtra(Intent.EXTRA_TEXT))
        signInUser()
        var link: String? = null
        ShareLinkHelper(a).share { link = it }
        // A signed-in user with no saved main shop also gets the plain link, already delivered to
        // the callback without idling.
        assertEquals("https://loteria.example/link", link) // no main shop
        LotteryPreferences.get(null).edit().putString("mainLotericaCode", "0123456789").putString("mainLotericaName", "Lotérica Central").commit()
        ShareLinkHelper(a).share { link = it }
        idle()
        // With a main shop saved, the link becomes a short dynamic link. The test resolves it to
        // its deep link.
        assertTrue(link!!.startsWith("https://loteria.example/link/d/"))
        var deep: Uri? = null
        FirebaseDynamicLinks.getInstance().getDynamicLink(Uri.parse(link)).addOnSuccessListener { deep = it.link }
        idle()
        assertTrue(deep.toString().startsWith("https://loteria.example/externalLinks/share/share.html?ul="))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key1.toByteArray(), "AES"), IvParameterSpec(key2.toByteArray()))
        // The ul parameter is Base64 of AES/CBC/PKCS5 ciphertext. It decrypts to
        // semicolon-separated fields: user id, shop code, sts, dl, and the shop name last.
        val plain = String(cipher.doFinal(Base64.getDecoder().decode(deep!!.getQueryParameter("ul"))))
        assertTrue(plain, plain.startsWith("iu=${auth.uid};il=0123456789;sts=1;dl=") && plain.endsWith(";ln=Lotérica Central"))
    }
}
