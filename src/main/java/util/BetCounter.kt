package util

import android.app.Activity
import games.LotteryGame

object BetCounter {
    /** The already selected entry equal to term (trimmed, ignoring case), or null. */
    fun find(selected: Collection<String>, term: String): String? =
        selected.firstOrNull { it.trim().equals(term.trim(), ignoreCase = true) }

    /** Result screen of the game, e.g. MEGA_SENA -> MegaSenaActivity; throws ClassNotFoundException when none. */
    fun resultActivityClass(game: LotteryGame): Class<out Activity> {
        // MEGA_SENA gives "MegaSena" and DUP_SENA gives "DupSena". Renaming a constant requires
        // renaming its activity.
        val name = game.name.split("_").joinToString("") { part -> part.lowercase().replaceFirstChar { it.uppercaseChar() } }
        // asSubclass throws ClassCastException if the class found is not an Activity.
        return Class.forName("br.com.obteto.android.Loteria.ui.activity.results.${name}Activity")
            .asSubclass(Activity::class.java)
    }
}
