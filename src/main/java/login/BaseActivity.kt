/*
 * Serves as the base for the login screens. It inflates the subclass layout in onCreate, logs
 * errors with an optional generic toast, and starts a FirestoreStore user lookup that carries a
 * name and email. It also toggles the loading panel and the social buttons, and records that login
 * was shown before opening home.
 */
package login

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import base.AppActivity
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import app.notifications.ActionCallback
import app.notifications.ActionHandler
import formatting.MessageFormatter
import logging.logger
import app.lottery.repository.FirestoreStore

abstract class BaseActivity : AppActivity() {
    abstract fun getLayoutId(): Int

    /**
     * Subclasses override this to supply the detail text that showError formats into its message.
     * The default is empty.
     */
    open fun getErrorMessage(ex: Exception): String {
        return ""
    }

    val requestCode: Int = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
    }

    /**
     * With a null error, only errorMsg is logged. Otherwise errorMsg is formatted with
     * getErrorMessage, and the original exception is kept as the cause. The toast always shows the
     * fixed error_login string, not errorMsg.
     */
    fun showError(error: Exception?, errorMsg: String, toast: Boolean) {
        if (error == null) {
            logger.error(errorMsg)
        } else {
            val errorMessage = getErrorMessage(error)
            logger.logException(Exception(MessageFormatter.format(errorMsg, errorMessage), error))
        }
        if (toast) {
            Toast.makeText(this, getString(R.string.error_login), Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Name and email are only handed to the ActionHandler given to getUser, together with
     * AuthHelper.currentUser(). This method stores nothing itself.
     */
    fun saveUserInfo(name: String?, email: String?) {
        logger.debug("[saveUserInfo]starting")
        var store = FirestoreStore(
            3
        )
        store
            .getUser(
                "saveUserInfo",
                AuthHelper.currentUser(),
                ActionCallback(
                    this,
                    13
                ),
                ActionHandler(
                    this,
                    name,
                    email,
                    5
                )
            )
    }

    /**
     * Each view is looked up by id and skipped when the current layout lacks it, so this runs on
     * layouts missing any of the three views.
     */
    fun setLoadingState(isLoading: Boolean) {
        val loadingPanel = findViewById<View>(R.id.loadingPanel)
        if (loadingPanel != null) {
            loadingPanel.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
        }
        val facebookButton = findViewById<View>(R.id.ic_facebook)
        val googleButton = findViewById<View>(R.id.ic_google)
        if (facebookButton != null) {
            facebookButton.setEnabled(!isLoading)
        }
        if (googleButton != null) {
            googleButton.setEnabled(!isLoading)
        }
    }

    /**
     * The flag goes through the application context into the UserPreference file. It is written
     * before openHome is called.
     */
    fun markLoginShown() {
        val app = LoteriaApplication.getInstance()
        val prefs = app.applicationContext
            .getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("showLogin", false).apply()
        openHome()
    }

}
