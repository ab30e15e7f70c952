package base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Plain full-screen base (no drawer). After creation it opens the game result asked for by the
 * "gameId" extra, or schedules the main screen.
 */
open class BaseContentActivity : AppCompatActivity() {
    val context: Context
        get() = this

    val appContext: Context
        get() = applicationContext

    open fun scheduleMainScreen() {}

    open fun openMainScreen() {}

    open fun openGameResult(gameId: Int) {}

    /**
     * Runs after onCreate and onStart, so subclasses already have their views.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // getIntExtra gives -1 when the gameId extra is present but not an int.
        if (intent.hasExtra("gameId")) openGameResult(intent.getIntExtra("gameId", -1)) else scheduleMainScreen()
    }
}
