/*
 * Answers whether a user's FCM subscription lists a given type. It reads the document once and
 * sends the Boolean, or the error, to a CancellableObserver kept in a field, and dispose
 * unsubscribes it.
 */
package ru.quadaro.domain.modules.firestore.fcm

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.fcm.model.FcmSubscription

class FcmTypeChecker {

    private var subscriber: CancellableObserver<Boolean>? = null

    fun isTypeSubscribed(uid: String, type: String, subscriber: CancellableObserver<Boolean>) {

        // The listeners read this field when they fire, so a later call redirects a pending answer
        // to the new observer.
        this.subscriber = subscriber

        FirebaseFirestore
            .getInstance()
            .collection(FcmSubscription.COLLECTION_NAME)
            .document(uid)
            .get()
            .addOnFailureListener(object : OnFailureListener{
                override fun onFailure(e: java.lang.Exception) {
                    this@FcmTypeChecker.subscriber?.onError(e)
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<DocumentSnapshot> {
                override fun onSuccess(snapshot: DocumentSnapshot) {
                    // A missing document counts as not subscribed and yields false rather than an
                    // error.
                    if (snapshot.exists()) {
                        val fcmSubscription = snapshot.toObject(FcmSubscription::class.java)
                        // An existing document must carry a non-null types list for the !! to
                        // pass. The answer is whether that list contains type.
                        this@FcmTypeChecker.subscriber?.onNext(fcmSubscription!!.types!!.contains(type))
                    } else {
                        this@FcmTypeChecker.subscriber?.onNext(false)
                    }
                }
            })
    }

    fun dispose() {
        subscriber?.unsubscribe()
    }
}
