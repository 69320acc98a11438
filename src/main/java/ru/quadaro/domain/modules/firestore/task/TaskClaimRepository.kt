/*
 * Lets the signed-in user claim a task. A transaction reads the task and the user, adds the task's
 * remaining count times its cost to the user's points, and marks the task done with total and
 * remaining count reset to zero. claimTask builds both references, runs applyClaimTransaction and
 * reports true or the failure to the stored observer.
 */
package ru.quadaro.domain.modules.firestore.task

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Transaction
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.task.model.Task

class TaskClaimRepository {
  private var subscriber: CancellableObserver<Boolean>? = null

  fun claimTask(taskUniqueId: String, subscriber: CancellableObserver<Boolean>) {
    this.subscriber = subscriber

    val uid = FirebaseAuth.getInstance().uid
    // Without a signed-in user this throws to the caller directly, not through onError.
    val userRef = createUserRef(uid!!)
    val taskRef = createTaskRef(taskUniqueId)
    FirebaseFirestore.getInstance()
        .runTransaction<Void> {
          applyClaimTransaction(it, taskRef, userRef)
          null
        }
        .addOnFailureListener(OnFailureListener { exception -> this.subscriber?.onError(exception) })
        .addOnSuccessListener(OnSuccessListener<Void> { this.subscriber?.onNext(true) })
  }

  @Throws(FirebaseFirestoreException::class)
  private fun applyClaimTransaction(transaction: Transaction, taskRef: DocumentReference, userRef: DocumentReference) {
    // Both reads come before any write, as Firestore transactions require.
    val task = transaction.get(taskRef)
    val user = transaction.get(userRef)
    // A missing points field throws and aborts the whole claim.
    val userPoints = user.getDouble(FirestoreUser.FIELD_POINTS)!!
    val calculatedPoints = computeClaimPoints(task)

    // Example: 50.0 points plus a payout of 60 stores 110.0.
    transaction.update(userRef, FirestoreUser.FIELD_POINTS, userPoints + calculatedPoints)
    // Zeroing the remaining count means a repeated claim of the same task pays 0.
    val updateMap = mapOf(
        Task.FIELD_DONE to true,
        Task.FIELD_TOTAL to 0,
        Task.FIELD_ELAPSED_COUNT to 0
    )
    transaction.update(taskRef, updateMap)
  }

  private fun computeClaimPoints(task: DocumentSnapshot): Long {
    val elapsedCount = task.getLong(Task.FIELD_ELAPSED_COUNT)!!
    val costPoints = task.getLong(Task.FIELD_COST_POINTS)!!
    // Remaining 3 at cost 20 pays 60; a negative remaining count pays 0. A missing field throws.
    return if (elapsedCount < 0) 0 else elapsedCount * costPoints
  }

  private fun createTaskRef(taskUniqueId: String): DocumentReference {
    return FirebaseFirestore.getInstance().collection(Task.COLLECTION_NAME).document(taskUniqueId)
  }

  private fun createUserRef(uid: String): DocumentReference {
    return FirebaseFirestore.getInstance().collection(FirestoreUser.COLLECTION_NAME).document(uid)
  }
}
