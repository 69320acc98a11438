/*
 * Loads every fine of the signed-in user, newest first, and passes only those whose task type
 * equals the given type to the observer as a list. Filtering happens on the client after the whole
 * collection is fetched.
 */
package ru.quadaro.domain.modules.firestore.fines

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.fines.model.Fine

class FinesByTypeLoader {

    /**
     * Resolved once on first use and kept afterwards; throws if no user is signed in at that
     * moment.
     */
    private val mUid by lazy {
        FirebaseAuth.getInstance().uid!!
    }

    private lateinit var mSubscriber: CancellableObserver<ArrayList<Fine>>

    fun loadFinesByType(taskType: String, subscriber: CancellableObserver<ArrayList<Fine>>) {
        this.mSubscriber = subscriber

        FirebaseFirestore.getInstance()
            .collection(FirestoreUser.collectionName)
            .document(mUid)
            .collection(Fine.COLLECTION_NAME)
            .orderBy(Fine.creationDateField, Query.Direction.DESCENDING)
            .get()
            .addOnFailureListener { mSubscriber.onError(it) }
            .addOnSuccessListener {
                val allFines = it.documents.map { it.toObject(Fine::class.java) }
                // Each document must map to a Fine with a task, or the !! throws inside the
                // listener; the query's newest-first order is kept.
                val filteredFines = allFines.filter { it!!.task!!.type == taskType }.filterNotNull()
                val outArray = ArrayList(filteredFines)
                mSubscriber.onNext(outArray)
            }
    }

    /**
     * Call only after loadFinesByType, since the lateinit observer is unset before it.
     */
    fun unsubscribe() {
        mSubscriber.unsubscribe()
    }
}
