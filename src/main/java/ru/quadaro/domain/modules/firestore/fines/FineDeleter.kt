/*
 * Deletes one fine document under the signed-in user's Firestore record and reports either true or
 * the failure to the stored observer.
 */
package ru.quadaro.domain.modules.firestore.fines

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.fines.model.Fine

class FineDeleter {
    private var subscriber: CancellableObserver<Boolean>? = null

    fun deleteFine(fineId: String, subscriber: CancellableObserver<Boolean>) {
        this.subscriber = subscriber

        // Requires a signed-in user, since uid!! throws otherwise; listeners read the field when
        // they fire, so a later call's observer receives an earlier delete's result.
        FirebaseFirestore.getInstance()
            .collection(FirestoreUser.collectionName)
            .document(FirebaseAuth.getInstance().uid!!)
            .collection(Fine.COLLECTION_NAME)
            .document(fineId)
            .delete()
            .addOnFailureListener { this.subscriber?.onError(it) }
            .addOnSuccessListener { this.subscriber?.onNext(true) }
    }
}
