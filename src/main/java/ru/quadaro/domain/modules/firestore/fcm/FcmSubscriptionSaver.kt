/*
 * Writes an FcmSubscription to the user's document with merge and reports true or the error to a
 * CancellableObserver held in a field. dispose unsubscribes that observer.
 */
package ru.quadaro.domain.modules.firestore.fcm

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.fcm.model.FcmSubscription

class FcmSubscriptionSaver {

    private var subscriber: CancellableObserver<Boolean>? = null

    fun saveSubscription(userUid: String, fcmSubscription: FcmSubscription, subscriber: CancellableObserver<Boolean>) {

        // The listeners read this field when they fire, not at call time.
        this.subscriber = subscriber

        // Merge creates the document when it is absent and leaves untouched any stored fields the
        // object does not map. Mapped fields, lists included, are replaced.
        FirebaseFirestore
            .getInstance()
            .collection(FcmSubscription.COLLECTION_NAME)
            .document(userUid)
            .set(fcmSubscription, SetOptions.merge())
            .addOnFailureListener(object: OnFailureListener{
                override fun onFailure(e: Exception) {
                    this@FcmSubscriptionSaver.subscriber?.onError(e)
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<Void?> {
                override fun onSuccess(result: Void?) {
                    this@FcmSubscriptionSaver.subscriber?.onNext(true)
                }
            })
    }

    fun dispose() {
        subscriber?.unsubscribe()
    }
}
