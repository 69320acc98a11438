/*
 * Applies a client-side task change and charges the user for it in one Firestore transaction. An
 * existing task gets the diff added to its total and remaining count; otherwise the diff is
 * written as the new task. The user's points drop by cost per unit times the added total, and the
 * resulting task is passed to the observer.
 */
package ru.quadaro.domain.modules.firestore.task

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.task.model.Task

class TaskProgressRepository {
  private var subscriber: CancellableObserver<Task>? = null

  fun updateTask(uid: String, task: Task, subscriber: CancellableObserver<Task>) {
    this.subscriber = subscriber

    val userRef = FirebaseFirestore.getInstance().collection(FirestoreUser.COLLECTION_NAME).document(uid)
    val taskRef = FirebaseFirestore.getInstance().collection(Task.COLLECTION_NAME).document(task.taskDocumentId)

    FirebaseFirestore
        .getInstance()
        .runTransaction { applyTaskProgress(it, userRef, taskRef, task) }
        .addOnFailureListener(OnFailureListener { exception -> this.subscriber?.onError(exception) })
        .addOnSuccessListener(OnSuccessListener<Task> { serverTask -> this.subscriber?.onNext(serverTask) })
  }

  @Throws(FirebaseFirestoreException::class)
  private fun applyTaskProgress(transaction: Transaction,
      userRef: DocumentReference,
      taskRef: DocumentReference,
      taskDiff: Task): Task {

    // Both reads come before any write, as Firestore transactions require.
    val taskSnapshot = transaction.get(taskRef)
    val user = transaction.get(userRef)
    var serverTask: Task? = null

    if(taskSnapshot.exists()) {
      serverTask = taskSnapshot.toObject(Task::class.java)!!
      // A negative stored count is raised to 0 before adding, so -2 plus a diff of 5 gives 5, not
      // 3.
      if(serverTask.elapsedCount < 0) {
        serverTask.elapsedCount = 0
      }
      serverTask.total = serverTask.total + taskDiff.total
      serverTask.elapsedCount = serverTask.elapsedCount + taskDiff.elapsedCount
      // Done once nothing remains, so a negative diff can close the task.
      serverTask.done = serverTask.elapsedCount <= 0
      serverTask.deleted = false
      serverTask.lastModificationDate = null
      // mergeFields writes only these five fields and leaves the other stored task fields
      // untouched.
      transaction.set(taskRef, serverTask, SetOptions.mergeFields(
          Task.FIELD_TOTAL,
          Task.FIELD_ELAPSED_COUNT,
          Task.FIELD_DELETED,
          Task.FIELD_MODIFICATION_DATE,
          Task.FIELD_DONE))
    } else{
      // With no stored task, the diff is written in full, without merging.
      transaction.set(taskRef, taskDiff)
      serverTask = taskDiff
    }

    //update user's points
    val points = user.getDouble(FirestoreUser.FIELD_POINTS)
    transaction.update(
        userRef,
        FirestoreUser.FIELD_POINTS,
        points!! - taskDiff.costPoints * taskDiff.total)

    // This value reaches the success listener as serverTask.
    return serverTask
  }

  fun cancel() {
    subscriber?.unsubscribe()
  }
}
