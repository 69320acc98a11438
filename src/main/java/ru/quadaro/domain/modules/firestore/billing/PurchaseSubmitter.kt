/*
 * Writes a purchase record in the purchases subcollection of the signed-in user's document, keyed
 * by order id, and reports true or the error to a CancellableObserver. The observer is kept in a
 * field that the Firestore listeners read when they fire, and dispose unsubscribes it.
 */
package ru.quadaro.domain.modules.firestore.billing

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.billing.model.PurchaseDomain

class PurchaseSubmitter {

    private var  subscriber: CancellableObserver<Boolean>?  = null

    fun purchase(purchaseDomain: PurchaseDomain, subscriber: CancellableObserver<Boolean>) {

        this.subscriber = subscriber

        val usersCollection = FirebaseFirestore
            .getInstance()
            .collection(FirestoreUser.collectionName)

        // Requires a signed-in user: with no current uid, the !! throws NullPointerException
        // before anything is written.
        val uid = FirebaseAuth.getInstance().uid!!

        // With orderId as the document id, resubmitting the same order updates one document. Merge
        // keeps stored fields that the object does not map.
        usersCollection
            .document(uid)
            .collection(PurchaseDomain.COLLECTION_NAME)
            .document(purchaseDomain.orderId)
            .set(purchaseDomain, SetOptions.merge())
            .addOnFailureListener(object : OnFailureListener{
                override fun onFailure(e: Exception) {
                    this@PurchaseSubmitter.subscriber?.onError(e)
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<Void?> {
                override fun onSuccess(result: Void?) {
                    this@PurchaseSubmitter.subscriber?.onNext(true)
                }
            })
    }

    fun dispose() {
        subscriber?.unsubscribe()
    }
}
