/*
 * Saves fines under each user's fines subcollection using Firestore batched writes. Each write
 * targets the document named by the fine's task document id and merges into any existing data. Up
 * to 490 fines go in a single batch, and larger maps are split into several independently
 * committed batches. Any batch failure calls `onError`, while only the last batch's success calls
 * `onNext(true)`.
 */
package ru.quadaro.domain.modules.firestore.task.fines

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.fines.model.Fine

class FinesWriter {

    /**
     * Kept under Firestore's 500-writes-per-batch limit. For example, 1000 fines become chunks of
     * 490, 490 and 20.
     */
    private val maxBatchSize = 490

    /**
     * Set by each `save`. Listeners read it when they fire.
     */
    private var subscriber: CancellableObserver<Boolean>? = null

    fun save(fines: Map<String, Fine>, subscriber: CancellableObserver<Boolean>) {
        this.subscriber = subscriber
        saveFines(fines)
    }

    private fun saveFines(fines: Map<String, Fine>) {
        if (fines.size > maxBatchSize) {
            saveInChunks(fines)
        } else {
            writeBatch(fines, true)
        }
    }

    private fun saveInChunks(fines: Map<String, Fine>) {
        val chunks = fines.entries.chunked(maxBatchSize)

        for ((index, chunk) in chunks.withIndex()) {
            // only the last chunk reports success to the subscriber
            val isLast = index == chunks.lastIndex
            // Map keys are unique, so converting the chunk back to a map loses no entries.
            val batchMap = chunk.associate { it.key to it.value }
            writeBatch(batchMap, isLast)
        }
    }

    private fun writeBatch(fines: Map<String, Fine>, notifyOnSuccess: Boolean) {
        val db = FirebaseFirestore.getInstance()
        val batch = db.batch()

        for ((uid, fine) in fines) {
            val ref = db.collection(FirestoreUser.collectionName)
                    .document(uid)
                    .collection(Fine.COLLECTION_NAME)
                    .document(fine.task!!.taskDocumentId)
            // `merge` keeps fields of an existing fine document that this write leaves out.
            batch.set(ref, fine, SetOptions.merge())
        }

        batch.commit()
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(exception: java.lang.Exception) {
                        subscriber?.onError(exception)
                    }
                })
                .addOnSuccessListener(object : OnSuccessListener<Void> {
                    override fun onSuccess(result: Void?) {
                        if (notifyOnSuccess) subscriber?.onNext(true)
                    }
                })
    }
}
