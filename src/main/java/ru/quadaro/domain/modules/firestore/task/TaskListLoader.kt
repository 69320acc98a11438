/*
 * Loads one page of open, undeleted tasks of a single type, with the newest modification date
 * first and only those strictly older than dateFrom. The tasks go to the observer given at
 * construction. The strict bound lets a caller fetch the next page by passing the oldest date
 * already shown.
 */
package ru.quadaro.domain.modules.firestore.task

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.task.model.Task
import java.util.ArrayList
import java.util.Date

class TaskListLoader(private val mTaskType: String,
    private val mSubscriber: CancellableObserver<List<Task>>) {

  /**
   * At most 15 tasks per call; a shorter list means no older matches remained.
   */
  private val perQueryLimit = 15

  fun loadTasksFrom(dateFrom: Date) {
    val query = FirebaseFirestore.getInstance().collection(Task.COLLECTION_NAME)
        .whereEqualTo(Task.FIELD_TYPE, mTaskType)
        .whereEqualTo(Task.FIELD_DONE, false)
        .whereEqualTo(Task.FIELD_DELETED, false)
        .whereLessThan(Task.FIELD_MODIFICATION_DATE, dateFrom)
        .orderBy(Task.FIELD_MODIFICATION_DATE, Query.Direction.DESCENDING)
        .limit(perQueryLimit.toLong())

    query.get()
        .addOnFailureListener(OnFailureListener {
          mSubscriber.onError(it)
        })
        .addOnSuccessListener(OnSuccessListener<QuerySnapshot> {
          val tasks = ArrayList<Task>()
          it.documents.forEach {
            // Snapshots that map to null are skipped rather than added.
            documentSnapshot -> documentSnapshot.toObject(Task::class.java)?.let { task -> tasks.add(task) }
          }
          // An empty list is delivered when nothing matches.
          mSubscriber.onNext(tasks)
        })
  }
}
