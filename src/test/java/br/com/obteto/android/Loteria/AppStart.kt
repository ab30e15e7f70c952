package br.com.obteto.android.Loteria

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start command (see README): Robolectric hosts the app as Android would. It creates LoteriaApplication,
 * launches the manifest's launcher activity, lets the splash time pass, follows each started activity and
 * prints the screen and its visible texts. (Robolectric's native graphics mode does not start on this machine's
 * fonts, so no PNG is saved.)
 * Not a test (surefire's default includes skip it); run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // A new install: the store holds the server's results; the app signs in by itself.
        seed()
        // The launcher activity comes from the manifest, so the run starts where the app does.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() drives create, start, resume and the first layout, as a real launch would.
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        show(activity)
        // At most three further screens, stopping early when nothing new is started.
        repeat(3) {
            // Advances the paused main looper past the splash delay.
            idle(Duration.ofSeconds(2))
            // return ends the whole run, not just this round.
            val next: Intent = shadowOf(activity).nextStartedActivity ?: return
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            // Half a second for the new screen's posted work before printing.
            idle(Duration.ofMillis(500))
            show(activity)
        }
    }

    private fun seed() {
        val db = FirebaseFirestore.getInstance()
        // Milliseconds in a day. Draws are dated a day ago, and the next draw two days ahead.
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        // Games 1, 2 and 3 are MEGA_SENA, QUINA and LOTOFACIL. Their number counts of 6, 5 and 15
        // match each betSize.
        for ((id, contest, dozens) in listOf(Triple(1, 2750L, listOf("04", "11", "23", "35", "48", "59")), Triple(2, 6500L, listOf("07", "19", "33", "52", "71")), Triple(3, 3200L, listOf("01", "02", "03", "05", "08", "09", "10", "12", "13", "15", "17", "19", "20", "22", "25")))) {
            // Short results use the text id, like GameData. Only game 1 is accumulated.
            db.collection("last_result_short").document("$id").set(mapOf("id" to "$id", "contest" to contest, "gameDate" to now - day, "nextGameDate" to now + 2 * day,
                "isResultObtained" to true, "isApportionmentDone" to true, "isAccumulated" to (id == 1), "prizeWinners" to 2L, "premiumEstimated" to 3_500_000.0))
            // Full results use the numeric id, like ContestData. Prize tier 1 has no winners, and
            // tier 2 has 40 winners of 52,341.77 each.
            db.collection("games").document("$id").set(mapOf("id" to id, "contest" to contest, "gameDate" to now - day, "nextGameDate" to now + 2 * day, "dozens1" to dozens,
                "isResultObtained" to true, "isApportionmentDone" to true, "isComplete" to true, "isAccumulated" to (id == 1), "premiumEstimated" to 3_500_000.0,
                "prizes" to listOf(mapOf("trackCategoryId" to 1, "winners" to 0L, "value" to 0.0), mapOf("trackCategoryId" to 2, "winners" to 40L, "value" to 52_341.77))))
        }
    }

    /**
     * Runs every task falling due within d on the paused main looper.
     */
    private fun idle(d: Duration) = shadowOf(Looper.getMainLooper()).idleFor(d)

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            // Hidden views and all their children are skipped.
            if (!v.isShown) return
            // Line breaks become spaces, so each text prints on one line.
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString().replace('\n', ' ')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        // The screen header is followed by its texts in view-tree order.
        println("== Screen: ${activity.javaClass.simpleName}")
        texts.forEach { println("   $it") }
    }
}
