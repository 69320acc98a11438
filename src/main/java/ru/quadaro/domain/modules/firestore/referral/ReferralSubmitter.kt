/*
 * Stores a referrer code on the signed-in user's Firestore document and reports the result to a
 * cancellable observer. Both Task listeners read the observer field, so callbacks reach the
 * observer from the latest submit; cancel tells that observer to unsubscribe.
 */
package ru.quadaro.domain.modules.firestore.referral

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver

class ReferralSubmitter {

    private var subscriber: CancellableObserver<Boolean>? = null

    fun submit(referrerCode: String, subscriber: CancellableObserver<Boolean>) {

        this.subscriber = subscriber

        val collection = FirebaseFirestore.getInstance()
                .collection(FirestoreUser.COLLECTION_NAME)

        val instance = FirebaseAuth.getInstance()

        // Requires a signed-in Firebase user; with none, the !! throws before any write.
        val uid = instance.uid!!

        // A merge set writes only the referrer field, keeping other fields and creating the
        // document if absent.
        collection.document(uid)
                .set(mapOf(FirestoreUser.fieldReferrerId to referrerCode),
                        SetOptions.merge())
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(it: Exception) {
                        this@ReferralSubmitter.subscriber?.onError(it)
                    }

                })
                .addOnSuccessListener(object : OnSuccessListener<Void> {
                    override fun onSuccess(v: Void?) {
                        this@ReferralSubmitter.subscriber?.onNext(true)
                    }
                })
    }

    fun cancel() {
        subscriber?.unsubscribe()
    }

}
