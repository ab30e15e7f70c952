package br.com.obteto.android.Loteria.ui.activity.login

import br.com.obteto.android.Loteria.R
import login.GoogleSignInActivity

/** Login-method screen (Google sign-in). */
class LoginFirebaseOptionActivity : GoogleSignInActivity() {
    /**
     * Layout for this screen; the sign-in handling stays in GoogleSignInActivity.
     */
    override fun getLayoutId() = R.layout.activity_login

    /** Leaving without signing in: the login is not offered again and the games list opens. */
    override fun onBackPressed() = markLoginShown()
}
