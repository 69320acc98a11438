/*
 * Checks whether any Firestore user document has the given insta id field and reports the answer
 * through the caller's subscriber. Each call starts its own query, query errors go to onError, and
 * unsubscribe acts on the subscriber of the latest call.
 */
package ru.quadaro.domain.modules.firestore.user

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver

class UserExistenceChecker {

    private var subscriber: CancellableObserver<Boolean>? = null

    fun checkUserExists(instaUserId: String, subscriber: CancellableObserver<Boolean>) {
        // Only the latest subscriber is kept for unsubscribe. Each query reports to the subscriber
        // of its own call.
        this.subscriber = subscriber

        // The query has no limit, so every matching document is fetched, though only whether any
        // exist is used.
        FirebaseFirestore.getInstance()
            .collection(FirestoreUser.collectionName)
            .whereEqualTo(FirestoreUser.fieldInstaId, instaUserId)
            .get()
            .addOnFailureListener(object : OnFailureListener {

                override fun onFailure(e: Exception) {
                    subscriber.onError(e)
                }

            })
            .addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {

                override fun onSuccess(querySnapshot: QuerySnapshot) {
                    // True when querySnapshot.documents is non-empty, false otherwise.
                    subscriber.onNext(!querySnapshot.documents.isEmpty())
                }

            })
    }

    /**
     * Does nothing before the first checkUserExists call, when no subscriber is stored.
     */
    fun unsubscribe() {
        subscriber?.unsubscribe()
    }

}
