/*
 * Marks a user's FCM subscription document inactive inside a Firestore transaction and reports
 * true or the error to a CancellableObserver. deactivate builds the reference for the uid and runs
 * DeactivateTransaction on it. The listeners read the stored observer field when they fire, and
 * dispose unsubscribes that observer.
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

class FcmDeactivator {

    /**
     * Firestore may rerun apply when the document changes concurrently, so apply only reads and
     * writes through the transaction.
     */
    private class DeactivateTransaction(val fcmSubRef: DocumentReference): Transaction.Function<Unit> {
        override fun apply(transaction: Transaction) {
            val snapshot = transaction.get(fcmSubRef)
            // With no document, nothing is written, yet the task still succeeds and the observer
            // receives true.
            if (snapshot.exists()) {
                // exists() was checked, so toObject is non-null here.
                val subscription = snapshot.toObject(FcmSubscription::class.java)!!
                subscription.isActive = false
                transaction.set(fcmSubRef, subscription, SetOptions.merge())
            }
        }
    }

    private var subscriber: CancellableObserver<Boolean>? = null

    fun deactivate(uid: String, subscriber: CancellableObserver<Boolean>) {

        this.subscriber = subscriber

        val fcmSubRef = FirebaseFirestore
            .getInstance()
            .collection(FcmSubscription.COLLECTION_NAME)
            .document(uid)

        FirebaseFirestore
            .getInstance()
            .runTransaction(DeactivateTransaction(fcmSubRef))
            .addOnFailureListener(object : OnFailureListener{
                override fun onFailure(e: Exception) {
                    this@FcmDeactivator.subscriber?.onError(e)
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<Unit> {
                override fun onSuccess(result: Unit) {
                    this@FcmDeactivator.subscriber?.onNext(true)
                }
            })
    }

    fun dispose() {
        subscriber?.unsubscribe()
    }
}
