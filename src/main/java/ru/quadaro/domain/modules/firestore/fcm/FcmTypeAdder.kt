/*
 * Adds a notification type to a user's FCM subscription inside a Firestore transaction, then
 * reports true or the error to a CancellableObserver. addType builds the document reference and
 * runs AddTypeTransaction on it. The listeners read the stored observer field when they fire, and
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

class FcmTypeAdder {

    private class AddTypeTransaction(
        val fcmSubscriptionRef: DocumentReference,
        val type: String): Transaction.Function<Void?> {
        /**
         * Returns null because the function's result type is Void?, and the caller only needs
         * completion.
         */
        override fun apply(transaction: Transaction): Void? {

            val snapshot = transaction.get(fcmSubscriptionRef)

            // With no document, nothing is written and the type is not added, yet the observer
            // still receives true.
            if (snapshot.exists()) {
                val subscription = snapshot.toObject(FcmSubscription::class.java)!!
                // An existing document must have a non-null types list. A type that is already
                // listed causes no write, so repeated calls never duplicate it.
                if (!subscription.types!!.contains(type)) {
                    subscription.types.add(type)
                    transaction.set(fcmSubscriptionRef, subscription, SetOptions.merge())
                }
            }

            return null
        }
    }

    private var subscriber: CancellableObserver<Boolean>? = null

    fun addType(uid: String, type: String, subscriber: CancellableObserver<Boolean>) {

        this.subscriber = subscriber

        val fcmSubscriptionRef = FirebaseFirestore
            .getInstance()
            .collection(FcmSubscription.COLLECTION_NAME)
            .document(uid)

        FirebaseFirestore
            .getInstance()
            .runTransaction(AddTypeTransaction(fcmSubscriptionRef, type))
            .addOnFailureListener(object : OnFailureListener{
                override fun onFailure(e: Exception) {
                    this@FcmTypeAdder.subscriber?.onError(e)
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<Void?> {
                override fun onSuccess(result: Void?) {
                    this@FcmTypeAdder.subscriber?.onNext(true)
                }

            })
    }

    fun dispose() {
        subscriber?.unsubscribe()
    }
}
