/*
 * Reads and writes one Firestore collection chosen by an index. Game documents are watched through
 * DocumentListener, user documents are fetched by id and merged on save, and refreshMainLottery
 * chains a user read for the current user. Results leave through the callback objects attached to
 * the Firestore tasks, so each method returns before the data arrives. listenGame and watchGame
 * are synchronized on the store.
 */
package app.lottery.repository

import adapters.KClassAdapter
import app.ui.actions.LoteriaListener
import br.com.obteto.android.Loteria.application.LoteriaApplication
import app.notifications.ActionCallback
import app.notifications.ActionHandler
import app.notifications.ResultCallbackAdapter
import app.tasks.TaskSuccessAdapter
import app.tasks.UserTaskHandler
import callbacks.LogCallback
import callbacks.SaveUserCallback
import com.google.firebase.firestore.SetOptions
import com.google.gson.GsonBuilder
import model.ContestData
import core.AppProvider
import core.ResultCallback
import data.CollectionStore
import data.ProviderWrapper
import model.LotteryUser
import games.LotteryGame
import logging.AppLogger
import reflection.TypeResolver
import registration.GameListenerRegistration

class FirestoreStore : CollectionStore {
    /**
     * The index picks the collection name: 1 gives "games", 2 "last_result_short" and 3
     * "usuarios". Any other value, such as 0 or 4, falls back to "resultados".
     */
    constructor(index: Int) : super(
        when (index) {
            1 -> "games"
            2 -> "last_result_short"
            3 -> "usuarios"
            else -> "resultados"
        }
    ) {
        if (index == 1) {
            // Gson instance with the ContestData adapter registered
            val contestClass = ContestData::class
            GsonBuilder()
                .registerTypeAdapter(TypeResolver.javaTypeOf(contestClass), KClassAdapter(contestClass))
                .create()
        }
    }

    @Synchronized
    fun listenGame(
        gameProperty: LotteryGame,
        onSuccess: Function2<*, *, *>,
        onError: Function2<*, *, *>
    ): GameListenerRegistration {
        val application = context as LoteriaApplication
        return ProviderWrapper(application, 8)
            .execute(ListenGameAction(this, gameProperty, onSuccess, onError, 3))
    }

    @Synchronized
    fun watchGame(
        game: LotteryGame,
        onSuccess: Function2<*, *, *>,
        onError: Function2<*, *, *>
    ): GameListenerRegistration {
        // Both callbacks are cast to LoteriaListener, so any other function type throws
        // ClassCastException here, before a listener is registered.
        val documentListener = DocumentListener(game, onError as LoteriaListener, this, onSuccess as LoteriaListener)

        // The game's numeric id, as a string, is the document id, so each game maps to exactly one
        // document in this collection.
        val document = collection().document(game.info.id.toString())
        val listener = document.addSnapshotListener(documentListener)
        // The returned registration keeps the document, the Firestore listener handle and the
        // DocumentListener together for the caller.
        return GameListenerRegistration(document, null, listener, documentListener, 18)
    }

    fun getUser(
        from: String,
        quantumId: String,
        onSuccess: Function1<*, *>,
        onError: Function1<*, *>
    ) {
        val application = context as LoteriaApplication
        val wrapper = ProviderWrapper(application, 8)
        // quantumId serves both as the user marker in the log and as the document id read below;
        // from only tags the log line with the caller.
        val logMsg = wrapper.appendUserInfo(" qId[$quantumId]")
        AppLogger.shared.info("getUser. From[$from] $logMsg")
        collection()
            .document(quantumId)
            .get()
            .addOnSuccessListener(
                TaskSuccessAdapter(
                    ActionHandler(
                        quantumId,
                        onSuccess,
                        onError,
                        3
                    ),
                    6
                )
            )
            .addOnFailureListener(
                UserTaskHandler(onError, from, wrapper, quantumId, 4)
            )
    }

    fun saveUser(user: LotteryUser) {
        this.setUser(user, LogCallback(5), ResultCallback(12))
    }

    fun setUser(
        user: LotteryUser,
        onSuccess: Function0<*>,
        onError: Function1<*, *>
    ) {
        collection()
            .document(user.getId())
            .set(user, SetOptions.merge())
            .addOnSuccessListener(
                TaskSuccessAdapter(SaveUserCallback(1, onSuccess), 7)
            )
            .addOnFailureListener(ResultCallbackAdapter(onError as (Any?) -> Unit, 3))
    }

    fun refreshMainLottery(from: String) {
        AppLogger.shared.info("[updateMainLot]starting")
        val application = AppProvider.application()
        val wrapper = ProviderWrapper(application, 8)

        // Nothing is read unless the wrapper reports active and not blocked; otherwise the method
        // only logs and returns. The caller tag grows by suffixes, so from "home" becomes
        // "home/updatemlu/getMainLot".
        if (wrapper.isActive() && !wrapper.isBlocked()) {
            val newFrom = "$from/updatemlu"
            val callback = ResultCallback(13)
            val mainLotWrapper = ProviderWrapper(context as LoteriaApplication, 8)
            AppLogger.shared.info("[getMainLot]starting")
            getUser(
                "$newFrom/getMainLot",
                mainLotWrapper.userId(),
                ActionCallback(callback, 8),
                ActionHandler(mainLotWrapper, this, callback, 1)
            )
        }
    }

}
