/*
 * Base for classes bound to one Firestore collection by name; each call to collection() asks
 * Firestore for a fresh reference, and context is read from the application singleton on every
 * access.
 */
package data

import android.content.Context
import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import logging.AppLogger

/** Base of the stores bound to one Firestore collection. */
open class CollectionStore(val collectionName: String) {
    val context: Context get() = LoteriaApplication.getInstance()
    val application: Context get() = context

    fun collection(): CollectionReference = FirebaseFirestore.getInstance().collection(collectionName)

    companion object {
        @JvmStatic
        fun logSnapshot(snapshot: DocumentSnapshot?) {
            // A null snapshot is logged with null for both id and exists.
            AppLogger.info("snapshot id[${snapshot?.id}] exists[${snapshot?.exists()}]")
        }
    }
}
