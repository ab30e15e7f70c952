/*
 * Routes several unrelated callbacks through one function object: the constructor's kind picks a
 * branch of invoke, and first, second and third hold whatever that branch casts them to. The
 * branches show a native ad in a container, create a user record once sign-in reports no error,
 * mark a user deleted before storing it, turn a Firestore snapshot into a user, open a help dialog
 * with rules from an asset file, and finish a login by saving the user and moving to the lottery
 * list. Every branch returns Unit.
 */
package app.notifications

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import app.base.ActionFailureListener
import app.base.ActionSuccessListener
import app.base.BlockLongClickListener
import app.clicks.ClickDispatcher
import core.ResultCallback as CompletionCallback
import logging.AppLogger
import model.LotteryUser
import app.lottery.model.LotteryUserActions
import app.lottery.repository.FirestoreStore
import app.lottery.types.ActionType
import app.ui.actions.GameResultActivity
import login.BaseActivity as LoginActivity
import analytics.AnalyticsEvent
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.firestore.DocumentSnapshot
import logging.ErrorLogging
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * The three untyped slots must match the chosen kind, because each branch casts them unchecked; a
 * mismatch fails with ClassCastException only when invoke runs.
 */
class ActionHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // The ad view is filled before it is attached, and clearing the container first
                // leaves exactly one ad view in it even if this runs again.
                val ad = value as NativeAd
                val adView = second as NativeAdView
                (first as AdHelper).populateNativeAdView(ad, adView)
                val container = third as FrameLayout
                container.removeAllViews()
                container.addView(adView)
            }
            1 -> {
                // A null value means the earlier step succeeded; an exception is only logged, and
                // the completion callback in third is then never called.
                val exception = value as Exception?
                if (exception == null) {
                    val event = first as AnalyticsEvent
                    // Without an email, the crash reporter gets the uid and a withoutEmail flag, a
                    // non-fatal exception is recorded, and the user is still saved with the
                    // literal email INVALID.
                    val email: String? = if (event.currentUser()?.email == null) {
                        val missingEmail = Exception("Usuario sem email")
                        val keys = CrashReporter.keys
                        keys.setString("uid", event.userId())
                        keys.setBoolean("withoutEmail", true)
                        AppLogger.recordException(missingEmail)
                        "INVALID"
                    } else {
                        event.currentUser()?.email
                    }
                    // The completion callback receives null as soon as saveUser returns.
                    val user = LotteryUser(event.userId(), event.userName(), email!!, null, false, Date())
                    (second as FirestoreStore).saveUser(user)
                    (third as CompletionCallback).invoke(null)
                } else {
                    AppLogger.showLog("[onUserNotFound] Exception received [${exception.message}]")
                }
            }
            2 -> {
                val store = first as FirestoreStore
                val onSuccess = second as ActionSuccessListener
                val onFailure = third as ActionFailureListener
                val user = value as LotteryUser
                try {
                    // DELETE is set on the user before it is stored, so the stored record carries
                    // it; any throwable from either call is logged and swallowed, and this branch
                    // calls neither listener itself.
                    LotteryUserActions.setAction(user, ActionType.DELETE)
                    store.setUser(user, onSuccess, onFailure)
                } catch (e: Throwable) {
                    ErrorLogging.logThrowable("Erro ao obter loteria principal", e, AppLogger)
                }
            }
            3 -> {
                // A null snapshot and one that does not map to LotteryUser are handled alike, by
                // calling third with null.
                val snapshot = value as DocumentSnapshot?
                @Suppress("UNCHECKED_CAST")
                val onNotFound = third as (Any?) -> Any?
                if (snapshot != null) {
                    val user = snapshot.toObject(LotteryUser::class.java)
                    if (user != null) {
                        // The id is taken from first, not from the snapshot's mapped fields.
                        user.id = first as String
                        val tipo = user.tipo
                        val sharedPreferences = LoteriaApplication.get().applicationContext
                            .getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
                        // The user's tipo is cached as userType in the UserPreference file; apply
                        // updates memory at once and disk in the background, and only then is the
                        // success callback in second given the user.
                        sharedPreferences.edit().putInt("userType", tipo).apply()
                        @Suppress("UNCHECKED_CAST")
                        (second as (Any?) -> Any?).invoke(user)
                    } else {
                        onNotFound(null)
                    }
                } else {
                    onNotFound(null)
                }
            }
            4 -> {
                val activity = first as GameResultActivity
                // Nothing is logged or shown once the activity is finishing.
                if (!activity.isFinishing) {
                    val event = AnalyticsEvent(activity, 10)
                    event.setParam("ActionClick", "Help")
                    event.setParam("GameName", second as String)
                    // The help click is logged before the rules file name is checked, so it is
                    // logged even when no dialog follows.
                    event.logScreen("BottonBar")
                    //Recupera o arquivo de regras
                    val fileName = (third as Ref.ObjectRef<*>).element as String?
                    if (!fileName.isNullOrEmpty()) {
                        // The name comes from a Ref.ObjectRef, so whatever it holds when this runs
                        // is used, and a null or empty name skips this block; any failure opening
                        // the asset or building the dialog is caught and logged, and no dialog
                        // appears.
                        try {
                            //Carrega as regras do arquivo de assets
                            val html = BufferedReader(InputStreamReader(activity.assets.open(fileName))).use { reader ->
                                reader.readText()
                            }

                            //Carrega o conteúdo em uma modal
                            val modal = Dialog(activity)
                            modal.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            modal.setContentView(R.layout.content_modal_webview)
                            val window: Window? = modal.window
                            // The window is stretched to full screen; modal.window may be null,
                            // hence the safe calls.
                            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                            window?.setGravity(Gravity.CENTER)
                            modal.setCancelable(true)

                            //Botão da modal
                            val closeButton = modal.findViewById<Button>(R.id.buttonClose)

                            // Closing is delegated to ClickDispatcher with this dialog and kind 5,
                            // while setCancelable also lets the back key dismiss it.
                            closeButton.setOnClickListener(ClickDispatcher(modal, 5))

                            //Configura o webview
                            val web = modal.findViewById<WebView>(R.id.webView)
                            web.isScrollbarFadingEnabled = false
                            web.isHorizontalScrollBarEnabled = false
                            web.settings.userAgentString = "AndroidWebView"
                            web.settings.builtInZoomControls = true
                            web.settings.allowContentAccess = false
                            web.clearCache(true)
                            web.setOnLongClickListener(BlockLongClickListener())
                            web.isLongClickable = false
                            web.isHapticFeedbackEnabled = false
                            // The HTML is passed as a string with a null base URL, so relative
                            // references inside the asset page have no asset folder to resolve
                            // against.
                            web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

                            //Abre a modal
                            modal.show()
                        } catch (caught: Exception) {
                            ErrorLogging.logException("Load assets", caught, AppLogger)
                        }
                    }
                }
            }
            else -> {
                // Any kind other than 0 to 4 lands here: with no error, a user is built from the
                // analytics uid, second as name and third as email, saved through a new
                // FirestoreStore(3), and the activity is replaced by the lottery list; an error is
                // only logged.
                val exception = value as Exception?
                if (exception == null) {
                    val activity = first as LoginActivity
                    val user = LotteryUser(activity.analyticsEvent.userId(), second as String, third as String, null, false, Date())
                    FirestoreStore(3).saveUser(user)
                    activity.startActivity(Intent(activity, ListOfLotteryActivity::class.java))
                    activity.finish()
                } else {
                    AppLogger.showLog("[onUserNotFound] Exception received [${exception.message}]")
                }
            }
        }
        return Unit
    }
}
