/*
 * Removes a notification type from a user's FCM subscription inside a Firestore transaction and
 * reports true or the error to a CancellableObserver. removeType builds the reference and runs
 * RemoveTypeTransaction on it. The listeners read the stored observer field when they fire, and
 * dispose unsubscribes it.
 */
package ru.quadaro.domain.modules.firestore.fcm

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.fcm.model.FcmSubscription

class FcmTypeRemover {

    private var subscriber: CancellableObserver<Boolean>? = null

    private class RemoveTypeTransaction(
        val fcmSubscriptionRef: DocumentReference,
        val type: String): Transaction.Function<Unit> {
        override fun apply(transaction: Transaction) {
            val snap = transaction.get(fcmSubscriptionRef)
            // With no document, nothing is written, and the observer still receives true.
            if (snap.exists()) {
                val subscription = snap.toObject(FcmSubscription::class.java)!!
                // An existing document must have a non-null types list.
                val types = subscription.types!!
                // remove drops only the first matching entry and does nothing if type is absent.
                types.remove(type)
                // The document is written even when the list did not change, and merge replaces
                // the stored types array with this list as a whole.
                transaction.set(fcmSubscriptionRef, subscription, SetOptions.merge())
            }
        }
    }

    fun removeType(uid: String, type: String, subscriber: CancellableObserver<Boolean>) {

        this.subscriber = subscriber

        val fcmSubscriptionRef = FirebaseFirestore
            .getInstance()
            .collection(FcmSubscription.COLLECTION_NAME)
            .document(uid)

        FirebaseFirestore
            .getInstance()
            .runTransaction(RemoveTypeTransaction(fcmSubscriptionRef, type))
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    this@FcmTypeRemover.subscriber?.onError(e)
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<Unit> {
                override fun onSuccess(result: Unit) {
                    this@FcmTypeRemover.subscriber?.onNext(true)
                }
            })
    }

    fun dispose() {
        subscriber?.unsubscribe()
    }
}
