/*
 * Looks up lottery documents in the "loterias" collection. Two callback-based methods read one
 * document by code. A suspending method picks a random document among those whose status equals
 * the NAO_PAGANTE code and whose codigo is non-empty, optionally restricted to pb == true. The
 * random pick tries up to three queries in turn and returns the first LotteryInfo found, or null
 * when all are empty or any step fails.
 */
package app.lottery.repository

import app.notifications.ActionCallback
import app.tasks.TaskSuccessAdapter
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.Query
import common.ItemClickListener
import core.ResultCallback
import data.CollectionStore
import model.LotteryInfo
import model.LotteryUser
import model.PaymentStatus
import kotlinx.coroutines.tasks.await
import logging.AppLogger
import logging.ErrorLogger
import util.StringUtils
import java.util.Random

class LotteryRepository : CollectionStore("loterias") {

    fun getLottery(lotteryCode: String, onResult: Function1<LotteryInfo?, Unit>) {
        // Only exceptions thrown while building the request are caught here; a failed read is
        // reported later through LotteryReadFailureListener.
        try {
            collection().document(lotteryCode)
                .get()
                .addOnSuccessListener( TaskSuccessAdapter(ActionCallback(onResult, 6), 4) )
                .addOnFailureListener( LotteryReadFailureListener(13) )
        } catch (t: Throwable) {
            AppLogger.shared.error(Exception("Error getting lottery [${lotteryCode}]", t))
        }
    }

    /**
     * Unlike getLottery, this has no try/catch, so exceptions thrown while building the request
     * reach the caller.
     */
    fun getLotteryForUser(lotteryCode: String, user: LotteryUser, onResult: ResultCallback) {
        collection().document(lotteryCode)
            .get()
            .addOnSuccessListener( TaskSuccessAdapter(ItemClickListener(4, onResult, user), 5) )
            .addOnFailureListener( LotteryReadFailureListener(14) )
    }

    suspend fun getRandomLottery(onlyPublic: Boolean): LotteryInfo? {
        val logger = AppLogger.shared
        val col = collection()
        // nextInt(320450001) yields 0..320450000, so the raw number spans 10050000..330500000. It
        // has 8 digits below 100000000 and 9 from there on, and fixedLength(9, ...) is applied
        // before it is compared as a string against document ids.
        val randomId = StringUtils.fixedLength(9, (10050000 + Random().nextInt(320450001)).toString())
        try {
            var query: Query = if (onlyPublic) {
                col
                    .orderBy("codigo")
                    .whereEqualTo("status", PaymentStatus.NAO_PAGANTE.code)
                    .whereEqualTo("pb", true)
                    .whereGreaterThan("codigo", "")
            } else {
                col
                    .orderBy("codigo")
                    .whereEqualTo("status", PaymentStatus.NAO_PAGANTE.code)
                    .whereGreaterThan("codigo", "")
            }

            // Primary attempt: find a document with id >= randomId
            val primaryTask = query
                .whereGreaterThanOrEqualTo(FieldPath.documentId(), randomId)
                .orderBy(FieldPath.documentId())
                .limit(1)
                .get()
            // Every query sorts by codigo before the document id. Here limit(1) therefore returns
            // the lowest codigo among the ids at or above randomId, not necessarily the id closest
            // to randomId.
            var querySnapshot = primaryTask.await()

            // If empty, fallback: find last document with id < randomId
            if (querySnapshot.isEmpty) {
                logger.info("Primary query empty, trying fallback (< randomId)")
                // The fallback repeats the same filters and looks only below randomId, sorting ids
                // descending within each codigo. Together with the primary query it splits all ids
                // at randomId.
                val fallbackTask = (if (onlyPublic) {
                    col
                        .orderBy("codigo")
                        .whereEqualTo("status", PaymentStatus.NAO_PAGANTE.code)
                        .whereEqualTo("pb", true)
                        .whereGreaterThan("codigo", "")
                } else {
                    col
                        .orderBy("codigo")
                        .whereEqualTo("status", PaymentStatus.NAO_PAGANTE.code)
                        .whereGreaterThan("codigo", "")
                })
                    .whereLessThan(FieldPath.documentId(), randomId)
                    .orderBy(FieldPath.documentId(), Query.Direction.DESCENDING)
                    .limit(1)
                    .get()

                querySnapshot = fallbackTask.await()
            }

            // Return result if present
            if (!querySnapshot.isEmpty) {
                val document = querySnapshot.documents[0]
                return document?.toObject(LotteryInfo::class.java)
            } else {
                // Final fallback: pick the first document in the collection (deterministic fallback)
                logger.info("Main fallback also empty, trying to get the first document in the collection...")
                // This last query drops the id bound and returns the first document in
                // codigo-then-id order.
                val simpleTask = (if (onlyPublic) {
                    col.orderBy("codigo")
                        .whereEqualTo("status", PaymentStatus.NAO_PAGANTE.code)
                        .whereEqualTo("pb", true)
                        .whereGreaterThan("codigo", "")
                } else {
                    col.orderBy("codigo")
                        .whereEqualTo("status", PaymentStatus.NAO_PAGANTE.code)
                        .whereGreaterThan("codigo", "")
                })
                    .orderBy(FieldPath.documentId())
                    .limit(1)
                    .get()

                val simpleSnap = simpleTask.await()
                if (!simpleSnap.isEmpty) {
                    val document = simpleSnap.documents[0]
                    return document?.toObject(LotteryInfo::class.java)
                }

                // If collection empty or other issue, log and return null
                logger.info("Collection appears to be empty.")
                return null
            }
        } catch (e: Exception) {
            // Any failure of the queries or of the conversion is logged and becomes null, the same
            // result as finding no match.
            ErrorLogger.log("Error retrieving random document", e, logger)
            return null
        }
    }
}
