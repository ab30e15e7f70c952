package base

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import data.ProviderWrapper

/** Base of the login screens. */
abstract class AppActivity : AppCompatActivity() {
    val analyticsEvent by lazy { ProviderWrapper(application, 8) }

    fun openHome() {
        // Back to the games list already open, as the drawer's Begin does.
        startActivity(Intent(this, LoteriaActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        // CLEAR_TOP removes this screen only when the games list is below it; finish covers the
        // other case.
        finish()
    }
}
