package registration

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration

/** A Firestore listener kept together with what it listens to, so it can be removed later. */
class GameListenerRegistration(
    val document: DocumentReference?,
    val collection: CollectionReference?,
    val registration: ListenerRegistration,
    val listener: EventListener<*>,
    val kind: Int
) {
    /**
     * Stops the Firestore listener. The stored references stay.
     */
    fun remove() = registration.remove()
}
