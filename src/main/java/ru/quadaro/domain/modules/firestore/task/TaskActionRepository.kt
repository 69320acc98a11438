/*
 * Records the signed-in user's action on a task as a per-user document under that task's action
 * subcollection and reports true or the error. The observer field is replaced on every call and
 * read only when a result arrives, so an earlier call's outcome goes to the newest observer.
 */
package ru.quadaro.domain.modules.firestore.task

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.domain.modules.firestore.task.model.TaskAction

class TaskActionRepository {
  private var subscriber: CancellableObserver<Boolean>? = null

  fun runTaskAction(taskId: String, taskAction: TaskAction, subscriber: CancellableObserver<Boolean>) {
    this.subscriber = subscriber

    val taskActionRef = createTaskActionRef(taskId)

    taskActionRef
        .set(taskAction, SetOptions.merge())
        .addOnFailureListener(OnFailureListener { exception -> this.subscriber?.onError(exception) })
        .addOnSuccessListener(OnSuccessListener<Void> { this.subscriber?.onNext(true) })
  }

  private fun createTaskActionRef(taskId: String): DocumentReference {
    return FirebaseFirestore
        .getInstance()
        .collection(Task.COLLECTION_NAME)
        .document(taskId)
        .collection(TaskAction.COLLECTION_NAME)
        .document(FirebaseAuth.getInstance().uid!!)
  }
}
