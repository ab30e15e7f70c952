package core

import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.firebase.auth.FirebaseAuth
import java.util.Locale

/** Global access to the application, its locale and the login state. */
object AppProvider {
    /**
     * Throws if called before LoteriaApplication.onCreate, because the instance is null until
     * then.
     */
    fun getApplication(): LoteriaApplication = LoteriaApplication.getInstance()
    fun application(): LoteriaApplication = getApplication()

    fun getLocale(): Locale = LoteriaApplication.locale
    fun locale(): Locale = getLocale()

    fun isUserLoggedIn(): Boolean = FirebaseAuth.getInstance().currentUser != null
}
