/*
 * Wraps a watchGame call on the store so the listener is attached only when the object is invoked,
 * and returns the resulting registration.
 */
package app.lottery.repository

import games.LotteryGame
import registration.GameListenerRegistration

/** Deferred listener setup run through ProviderWrapper.execute. */
class ListenGameAction(
    val store: FirestoreStore,
    val game: LotteryGame,
    val onSuccess: Function2<*, *, *>,
    val onError: Function2<*, *, *>,
    val kind: Int = 3
) : () -> GameListenerRegistration {
    override fun invoke(): GameListenerRegistration = store.watchGame(game, onSuccess, onError)
}
