/*
 * Turns Firestore snapshot events for one game's document into listener calls. A listener error is
 * logged, reported through ProviderWrapper.notifyError and sent to onError. An existing document
 * is converted to GameData and sent to onSuccess, while a missing or null document goes to
 * onError. FirestoreStore.watchGame builds this listener and registers it on the document.
 */
package app.lottery.repository

import app.ui.actions.LoteriaListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import core.AppProvider
import data.CollectionStore
import data.ProviderWrapper
import model.GameData
import games.LotteryGame
import logging.AppLogger

class DocumentListener(
    val game: LotteryGame,
    val onError: LoteriaListener,
    val owner: FirestoreStore,
    val onSuccess: LoteriaListener
) : EventListener<DocumentSnapshot> {

    override fun onEvent(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        val info = game.info
        if (error != null) {
            val wrapper = ProviderWrapper(AppProvider.application(), 8)
            wrapper.notifyError()
            val e = Exception("[${info.name}]Error received", error)
            AppLogger.shared.error(e)
            onError.invoke(game, e)
        } else {
            CollectionStore.logSnapshot(snapshot)
            if (snapshot != null && snapshot.exists()) {
                // The !! throws if toObject yields null, so a failed conversion surfaces as a
                // NullPointerException inside the listener instead of reaching onError.
                val gameData = snapshot.toObject(GameData::class.java)!!
                onSuccess.invoke(game, gameData)
            } else {
                val errorMessage = "Null documment received"
                val e = Exception("[${info.name}}]$errorMessage")
                AppLogger.shared.info("[${info.name}}]$errorMessage")
                onError.invoke(game, e)
            }
        }
    }
}
