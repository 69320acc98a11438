/*
 * Fetches the FCM subscription document for one user id and delivers it to a CancellableObserver,
 * or null when it is absent. The observer sits in a field that the Firestore listeners read when
 * they fire, and dispose unsubscribes it.
 */
package ru.quadaro.domain.modules.firestore.fcm

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.fcm.model.FcmSubscription

class FcmSubscriptionLoader {

    private var subscriber: CancellableObserver<FcmSubscription?>? = null

    /**
     * Overwrites the stored observer, so a pending earlier load reports to whichever observer was
     * passed last.
     */
    fun loadSubscription(userUid : String, subscriber : CancellableObserver<FcmSubscription?>) {

        this.subscriber = subscriber

        FirebaseFirestore
            .getInstance()
            .collection(FcmSubscription.COLLECTION_NAME)
            .document(userUid)
            .get()
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(exception: Exception) {
                    this@FcmSubscriptionLoader.subscriber?.onError(exception)
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<DocumentSnapshot> {
                override fun onSuccess(snapshot: DocumentSnapshot) {
                    if (snapshot.exists())  {
                        val fcmSubscription = snapshot.toObject(FcmSubscription::class.java)
                        this@FcmSubscriptionLoader.subscriber?.onNext(fcmSubscription)
                    } else {
                        // A missing document is a normal result, not an error. The null tells it
                        // apart from a read failure, which goes to onError.
                        this@FcmSubscriptionLoader.subscriber?.onNext(null)
                    }
                }
            })
    }

    fun dispose() {
        subscriber?.unsubscribe()
    }
}
