/*
 * Schedules one-time background work and fills a process-wide cache of last contest results.
 * loadLastResult reads the game's document by its id and, on success, stores the mapped
 * ContestData in the companion map shared by all instances.
 */
package work

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.lottery.repository.FirestoreStore
import games.LotteryGame
import model.ContestData

/** Schedules workers and caches the last result of each game. */
class GameLoader(val context: Context) {

    /**
     * KEEP: if unique work with this name is still pending or running, the new request is dropped.
     */
    fun enqueue(worker: Class<out ListenableWorker>, data: Data, constraints: Constraints, name: String) {
        val request = OneTimeWorkRequest.Builder(worker).setInputData(data).setConstraints(constraints).build()
        WorkManager.getInstance(context).enqueueUniqueWork(name, ExistingWorkPolicy.KEEP, request)
    }

    fun loadLastResult(game: LotteryGame) {
        // The document key is the numeric game id as text, e.g. "1" for MEGA_SENA. A missing
        // document maps to null and leaves the cache unchanged.
        FirestoreStore(1).collection().document(game.info.id.toString()).get()
            .addOnSuccessListener { snapshot ->
                snapshot.toObject(ContestData::class.java)?.let { lastResults[game] = it }
            }
    }

    fun load(game: LotteryGame) = loadLastResult(game)

    companion object {
        // Keyed by game; a new load replaces that game's entry, and nothing here removes entries.
        val lastResults = mutableMapOf<LotteryGame, ContestData>()
    }
}
