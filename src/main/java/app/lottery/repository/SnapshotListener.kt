/*
 * Listens to Firestore snapshots in one of two modes chosen by the constructor. Kind 0 watches a
 * single game document and delivers ContestData. Kind 1 watches a query and delivers GameData for
 * each changed document whose game is active. The fields subject, owner and callback hold
 * different objects per mode, and onEvent casts them back according to kind. In either mode,
 * listener errors are logged, reported through ProviderWrapper.notifyError and passed to the error
 * listener.
 */
package app.lottery.repository

import app.ui.actions.GameResultListener
import app.ui.actions.LoteriaListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import model.ContestData
import core.AppProvider
import data.CollectionStore
import data.ProviderWrapper
import model.GameData
import games.LotteryGame
import logging.AppLogger

class SnapshotListener: EventListener<Any> {

    /**
     * In both modes callback is the success listener; it is cast to GameResultListener for kind 0
     * and to LoteriaListener for kind 1.
     */
    val callback: Function2<*, *, *>
    val owner: Any?
    val kind : Int
    /**
     * subject is the LotteryGame for kind 0 and the error listener for kind 1; owner is the error
     * listener for kind 0 and the FirestoreStore for kind 1.
     */
    val subject: Any?

    constructor(
        subject: LotteryGame,
        onError: GameResultListener,
        owner: FirestoreStore,
        onSuccess: GameResultListener
    ) {
        this.kind = 0
        this.subject = subject
        this.owner = onError
        this.callback  = onSuccess
    }

    override fun onEvent(value: Any?, error: FirebaseFirestoreException?) {
        val logger = AppLogger.shared

        when (kind) {
            0 -> {
                val document = value as DocumentSnapshot?
                val game = subject as LotteryGame
                val onError = owner as GameResultListener
                val info = game.info

                if (error != null) {
                    val wrapper = ProviderWrapper(AppProvider.application(), 8)
                    wrapper.notifyError()
                    val gameName = info.name
                    val message = "[$gameName]Error received"
                    val exception = Exception(message, error)
                    logger.error(exception)
                    onError.invoke(game, exception)
                } else {
                    CollectionStore.logSnapshot(document)
                    if (document != null && document.exists()) {
                        // An existing document whose data is null invokes neither listener, so
                        // that event is dropped without notice.
                        document.data?.let {
                            val contest = document.toObject(ContestData::class.java)!!
                            (callback as GameResultListener).invoke(game, contest)
                        }
                    } else {
                        val gameName = info.name
                        val message = "[$gameName}]Null documment received"
                        val exception = Exception(message)
                        logger.info(message)
                        onError.invoke(game, exception)
                    }
                }
            }

            else -> {
                val snapshots = value as QuerySnapshot?
                val onError = subject as LoteriaListener

                if (error != null) {
                    val wrapper = ProviderWrapper(AppProvider.application(), 8)
                    wrapper.notifyError()
                    val exception = Exception("Error received", error)
                    logger.error(exception)
                    onError.invoke(null, exception)
                } else if (snapshots != null && !snapshots.isEmpty) {
                    logger.info(
                        "Received " + snapshots.size() +
                                " documents. Changing: " + snapshots.documentChanges.size
                    )
                    // Only documentChanges are delivered, so a snapshot of 10 documents with 1
                    // change produces one callback; the first snapshot reports every document as
                    // added.
                    for (documentChange in snapshots.documentChanges) {
                        val document = documentChange.document
                        CollectionStore.logSnapshot(document)
                        val gameData = document.toObject(GameData::class.java)
                        // The id must parse as an Int and be found in LotteryGame.registry;
                        // otherwise toInt or the !! throws inside the listener.
                        val id = gameData.id!!.toInt()
                        val game = LotteryGame.registry.find(id)!!
                        // Inactive games are skipped without notifying either listener.
                        if (game.info.active) {
                            val callback = callback as LoteriaListener
                            callback.invoke(game, gameData)
                        }
                    }
                } else {
                    val exception = Exception("No documents received")
                    logger.info("No documents received")
                    // An empty result is treated like an error and passes a null game.
                    onError.invoke(null, exception)
                }
            }
        }
    }



    constructor(
        onError: LoteriaListener,
        owner: FirestoreStore,
        onSuccess: LoteriaListener
    ) {
        this.kind = 1
        this.subject = onError
        this.owner  = owner
        this.callback = onSuccess
    }
}
