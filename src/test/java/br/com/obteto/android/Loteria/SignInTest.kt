/*
 * Covers the login screen and the auth helpers behind it. These are back navigation, Google
 * sign-in through an activity result, loading and error display, EmailLinkHandler's sign-in,
 * anonymous upgrade and pending-identity chaining, and FirestoreStore's user reads, merge writes
 * and main-shop refresh. Tests act through Firebase Auth and Firestore, then inspect the current
 * user, the "usuarios" and "loterias" documents, the "UserPreference" preferences, the started
 * activities and Crashlytics records. SessionStore is cleared after every test because the pending
 * email it holds is shared between tests.
 */
package br.com.obteto.android.Loteria

import android.app.Activity
import android.content.Intent
import android.view.View
import app.auth.data.FlowParameters
import app.auth.model.IdentityResponse
import app.auth.util.SessionStore
import app.lottery.repository.FirestoreStore
import auth.email.EmailLinkHandler
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import br.com.obteto.android.Loteria.ui.activity.login.LoginFirebaseOptionActivity
import com.firebase.ui.auth.FirebaseUiException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import model.LotteryUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val auth get() = FirebaseAuth.getInstance()

    @After
    fun tearDown() = SessionStore.clear()

    /**
     * Returns null when the document does not exist, because a Firestore snapshot's data is null
     * in that case.
     */
    private fun doc(collection: String, id: String): Map<String, Any?>? {
        val task = FirebaseFirestore.getInstance().collection(collection).document(id).get()
        idle()
        return task.result.data
    }

    /**
     * The task's result is read only after idle(), so the sign-in has to have finished by then.
     */
    private fun signIn(task: com.google.android.gms.tasks.Task<AuthResult>): FirebaseUser {
        idle()
        return task.result.user
    }

    private fun login() = Robolectric.buildActivity(LoginFirebaseOptionActivity::class.java).setup().get()

    @Test
    fun backFromLoginMarksItShownAndReturnsToTheList() {
        val a = login()
        // Going back records showLogin as false and returns to LoteriaActivity with CLEAR_TOP,
        // finishing the login screen.
        a.onBackPressed()
        idle()
        val home = shadowOf(a).nextStartedActivity
        assertEquals(LoteriaActivity::class.java.name, home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && a.isFinishing)
        assertFalse(app.getSharedPreferences("UserPreference", 0).getBoolean("showLogin", true))
    }

    /** Taps the Google button and answers the sign-in intent (request code 100) with [data]. */
    private fun googleSignIn(activity: Activity, data: Intent?) {
        activity.findViewById<View>(R.id.btn_google).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(100, request.requestCode)
        // The recorded intents are cleared so that nextStartedActivity later returns only what the
        // result handling starts.
        shadowOf(activity).clearNextStartedActivities()
        // Null data is delivered as RESULT_CANCELED, which is how the failed Google sign-in is
        // produced.
        shadowOf(activity).receiveResult(request.intent, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        idle()
    }

    /**
     * The account's id token becomes the Google credential, so the same token always signs in the
     * same Firebase user.
     */
    private fun account(token: String) = Intent().putExtra(GoogleSignIn.EXTRA_ID, "g1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, token)
        .putExtra(GoogleSignIn.EXTRA_EMAIL, "ana@x.com").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ana")

    @Test
    fun googleSignInCreatesUserAndOpensShopList() {
        val activity = login()
        googleSignIn(activity, account("tok"))
        // A user seen for the first time gets a document with the account's display name and
        // email.
        val uid = auth.currentUser!!.uid
        val user = doc("usuarios", uid)!!
        assertEquals("Ana", user["nome"])
        assertEquals("ana@x.com", user["email"])
        assertEquals(ListOfLotteryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun googleSignInFoundUserKeptAndFailedResultOnlyLogged() {
        // Found: the stored user is not rewritten, its type is cached, the shop list opens.
        val uid = signIn(auth.signInWithCredential(GoogleAuthProvider.getCredential("tok", null))).uid
        auth.signOut()
        FirebaseFirestore.getInstance().collection("usuarios").document(uid).set(mapOf("nome" to "Antiga", "tipo" to 3))
        val activity = login()
        googleSignIn(activity, account("tok"))
        assertEquals(uid, auth.currentUser!!.uid)
        // Firestore returns whole numbers as Long, hence 3L. The document still has exactly its
        // two fields, so it was not rewritten.
        assertEquals(mapOf("nome" to "Antiga", "tipo" to 3L), doc("usuarios", uid))
        assertEquals(3, app.getSharedPreferences("UserPreference", 0).getInt("userType", -1))
        assertEquals(ListOfLotteryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Failed Google result: logged, no Firebase sign-in, no screen change.
        auth.signOut()
        val other = login()
        googleSignIn(other, null)
        assertNull(auth.currentUser)
        assertNull(shadowOf(other).nextStartedActivity)
        assertFalse(other.isFinishing)
        // The failed result is recorded to Crashlytics with this message.
        assertTrue(FirebaseCrashlytics.getInstance().recordedExceptions.any { it.message == "Google sign in failed" })
    }

    @Test
    fun loginErrorAndLoadingState() {
        val activity = login()
        // Loading shows the panel and disables the Google icon; clearing it reverses both.
        activity.setLoadingState(true)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loadingPanel).visibility)
        assertFalse(activity.findViewById<View>(R.id.ic_google).isEnabled)
        activity.setLoadingState(false)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingPanel).visibility)
        assertTrue(activity.findViewById<View>(R.id.ic_google).isEnabled)

        val cause = IllegalStateException("boom")
        // With a cause and false, an exception carrying the message and wrapping the cause is
        // recorded, and no toast appears.
        activity.showError(cause, "Falha", false)
        val recorded = FirebaseCrashlytics.getInstance().recordedExceptions.last()
        assertEquals("Falha", recorded.message)
        assertEquals(cause, recorded.cause)
        assertNull(ShadowToast.getLatestToast())
        val count = FirebaseCrashlytics.getInstance().recordedExceptions.size
        // With no cause and true, no exception is recorded. The message goes to the Crashlytics
        // log and the generic login-error toast is shown.
        activity.showError(null, "Sem erro", true)
        assertEquals(count, FirebaseCrashlytics.getInstance().recordedExceptions.size)
        assertEquals("Sem erro", FirebaseCrashlytics.getInstance().logs.last())
        assertEquals(app.getString(R.string.error_login), ShadowToast.getTextOfLatestToast())
    }

    /**
     * The link and upgrade flag are passed to the handler through FlowParameters.
     */
    private fun handler(link: String = "https://x", upgrade: Boolean = false) =
        EmailLinkHandler(app).apply { arguments = FlowParameters(link, upgrade) }

    @Test
    fun emailLinkSignsInAndReportsResult() {
        // A successful sign-in clears the pending email.
        SessionStore.pendingEmail = "bia@x.com"
        val handler = handler()
        handler.signInWithEmailLink("bia@x.com", null)
        idle()
        val user = (handler.result!!.value as AuthResult).user
        assertEquals("bia@x.com", user.email)
        assertEquals(user, auth.currentUser)
        assertNull(SessionStore.pendingEmail)
    }

    @Test
    fun emailLinkEmptyEmailLinkOrSignInAndFailure() {
        val empty = handler()
        empty.signInWithEmailLink("", null)
        // An empty email fails at once with error code 6, without any idle().
        assertEquals(6, (empty.result!!.exception as FirebaseUiException).errorCode)
        val anonymous = signIn(auth.signInAnonymously())

        // Without the anonymous upgrade the email link signs in as another user.
        val signIn = handler()
        signIn.signInWithEmailLink("c@x.com", null)
        idle()
        // Without upgrade, the email link signs in a different user instead of the anonymous one.
        assertNotEquals(anonymous.uid, (signIn.result!!.value as AuthResult).user.uid)

        // With it, the anonymous user is linked: same uid, now with the email.
        val anonymous2 = signIn(auth.signInAnonymously())
        val link = handler(upgrade = true)
        link.signInWithEmailLink("d@x.com", null)
        idle()
        assertEquals(anonymous2.uid, (link.result!!.value as AuthResult).user.uid)
        // The anonymous user object now has the email and is no longer anonymous, so the link was
        // made on that user.
        assertEquals("d@x.com", anonymous2.email)
        assertFalse(anonymous2.isAnonymous)

        // An unusable link is reported as a failure.
        val bad = handler(link = "")
        bad.signInWithEmailLink("e@x.com", null)
        idle()
        assertTrue(bad.result!!.exception is IllegalArgumentException)
    }

    @Test
    fun emailLinkWithPendingIdentityChainsItsCredential() {
        // Sign-in: the response's email signs in, then the Google identity is linked to that user.
        val pending = IdentityResponse("p@x.com", "google.com", "gtok")
        val signIn = handler()
        signIn.signInWithEmailLink("other@x.com", pending)
        idle()
        val user = (signIn.result!!.value as AuthResult).user
        assertEquals("p@x.com", user.email)
        // Signing in with "gtok" reaches the same uid, which shows the Google credential was
        // linked to the email user.
        assertEquals(user.uid, signIn(auth.signInWithCredential(GoogleAuthProvider.getCredential("gtok", null))).uid)

        // Linking: the secondary instance verifies the link and chains the identity; the primary user stays.
        val anonymous = signIn(auth.signInAnonymously())
        val link = handler(upgrade = true)
        link.signInWithEmailLink("q@x.com", IdentityResponse("q@x.com", "google.com", "qtok"))
        idle()
        val linked = (link.result!!.value as AuthResult).user
        // In upgrade mode the work happens on the "secondary" Firebase app, leaving the primary
        // anonymous user signed in.
        assertEquals(linked, FirebaseAuth.getInstance(FirebaseApp.getInstance("secondary")).currentUser)
        assertEquals(anonymous, auth.currentUser)
        val secondary = FirebaseAuth.getInstance(FirebaseApp.getInstance("secondary"))
        assertEquals(linked.uid, signIn(secondary.signInWithCredential(GoogleAuthProvider.getCredential("qtok", null))).uid)
    }

    @Test
    fun userStoreReadMergeAndRefresh() {
        val users = FirebaseFirestore.getInstance().collection("usuarios")
        val store = FirestoreStore(3)
        // "extra" is not a LotteryUser field, so finding it after setUser shows that the write
        // merges.
        users.document("u1").set(mapOf("nome" to "Ana", "tipo" to 2, "extra" to "fica"))
        // Found: the type is cached before the found-callback runs; missing: the error callback gets null.
        var seenType = -1
        var missing: Any? = "unset"
        // The stored "tipo" 2 is already in the preferences when the found-callback runs.
        store.getUser("t", "u1", { u: Any? -> seenType = app.getSharedPreferences("UserPreference", 0).getInt("userType", -1); assertEquals("u1", (u as LotteryUser).id) }, { _: Any? -> })
        store.getUser("t", "u2", { _: Any? -> }, { e: Any? -> missing = e })
        idle()
        assertEquals(2, seenType)
        // A missing user calls the error callback with null rather than an exception.
        assertNull(missing)

        // Merge write keeps the fields the user object does not have.
        var saved = false
        store.setUser(LotteryUser("u1", "Bia", "bia@x.com", "123456789", true, null), { saved = true }, { _: Any? -> })
        idle()
        assertTrue(saved)
        val merged = doc("usuarios", "u1")!!
        assertEquals("Bia", merged["nome"])
        assertEquals("fica", merged["extra"])

        // Refresh: nothing for an anonymous user; a real user without a record is created, without email as "INVALID".
        signIn(auth.signInAnonymously())
        // An anonymous user gets no document written.
        store.refreshMainLottery("home")
        idle()
        assertNull(doc("usuarios", auth.currentUser!!.uid))
        val noEmail = signIn(auth.signInWithCredential(GoogleAuthProvider.getCredential("tok", null)))
        store.refreshMainLottery("home")
        idle()
        // A real user with no email gets a document whose email is "INVALID", and Crashlytics keys
        // record the uid with withoutEmail true.
        assertEquals("INVALID", doc("usuarios", noEmail.uid)!!["email"])
        assertEquals(mapOf("uid" to noEmail.uid, "withoutEmail" to true), FirebaseCrashlytics.getInstance().customKeys)

        // A found user with a shop code: the shop is fetched and kept in the preferences.
        val withShop = signIn(auth.signInWithCredential(EmailAuthProvider.getCredentialWithLink("f@x.com", "https://x")))
        // mostrarInfoLot false here is what leaves showLoterica false once the shop is fetched.
        users.document(withShop.uid).set(mapOf("codLoterica" to "123456789", "mostrarInfoLot" to false))
        FirebaseFirestore.getInstance().collection("loterias").document("123456789").set(mapOf("codigo" to "123456789", "nome" to "Sorte", "status" to 1))
        store.refreshMainLottery("home")
        idle()
        val prefs = app.getSharedPreferences("UserPreference", 0)
        assertEquals("Sorte", prefs.getString("mainLotericaName", null))
        assertEquals("123456789", prefs.getString("mainLotericaCode", null))
        assertFalse(prefs.getBoolean("showLoterica", true))
    }
}
