package app.lottery.repository

import games.LotteryGame
import helpers.ReloadCallback
import model.ContestData

/** One-time read of one contest of a game; the callback gets null when it is missing or the read fails. */
class GameFetchRequest(
    val game: LotteryGame,
    val store: FirestoreStore,
    val contest: Long,
    val callback: ReloadCallback
) : () -> Unit {
    override fun invoke() {
        // limit(1) reads only the first match even if several documents share the id and contest.
        store.collection()
            .whereEqualTo("id", game.info.id.toLong())
            .whereEqualTo("contest", contest)
            .limit(1)
            .get()
            .addOnSuccessListener { result -> callback(result.documents.firstOrNull()?.toObject(ContestData::class.java)) }
            .addOnFailureListener { callback(null) }
    }
}
