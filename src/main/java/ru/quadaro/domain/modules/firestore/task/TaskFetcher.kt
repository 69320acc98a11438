/*
 * Fetches one page of the signed-in user's unfinished tasks of a given type whose modification
 * date is later than `dateFrom`. Results are sorted oldest-modified first, capped at
 * `itemsPerQueryLimit`, and pushed as a list to the stored subscriber, or reported through
 * `onError` if the query fails. `cancel` unsubscribes that stored subscriber, so it must be called
 * only after `loadTasks`. Otherwise the `lateinit` field throws.
 */
package ru.quadaro.domain.modules.firestore.task

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.task.model.Task
import java.util.ArrayList
import java.util.Date

class TaskFetcher {

    /**
     * Replaced on every `loadTasks`. The listeners read it when they fire, so an earlier query's
     * result goes to the most recently set subscriber.
     */
    private lateinit var mSubscriber: CancellableObserver<ArrayList<Task>>
    /**
     * Passed to `limit`, so each call yields at most 30 tasks.
     */
    val itemsPerQueryLimit: Long = 30

    fun loadTasks(taskType: String, dateFrom: Date, subscriber: CancellableObserver<ArrayList<Task>>) {
        mSubscriber = subscriber

        // The range filter and the first `orderBy` use the same field, as Firestore requires when
        // equality filters are combined with an inequality.
        FirebaseFirestore
                .getInstance()
                .collection(Task.getCollectionName())
                .whereEqualTo(Task.getFieldOwnerUid(), mUid)
                .whereEqualTo(Task.getFieldType(), taskType)
                .whereEqualTo(Task.getFieldDone(), false)
                .whereGreaterThan(Task.getFieldModificationDate(), dateFrom)
                .orderBy(Task.getFieldModificationDate(), Query.Direction.ASCENDING)
                .limit(itemsPerQueryLimit)

                .get()
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(exception: java.lang.Exception) {
                        mSubscriber.onError(exception)
                    }
                })
                .addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                    override fun onSuccess(querySnapshot: QuerySnapshot) {
                        val docs = querySnapshot.documents
                        // Documents that map to null are dropped. No matches still emits an empty
                        // list through `onNext`.
                        val tasks = docs.mapNotNull { it.toObject(Task::class.java) }
                        mSubscriber.onNext(ArrayList(tasks))
                    }
                })
    }

    fun cancel() {
        mSubscriber.unsubscribe()
    }

    private val mUid: String by lazy {
        // Throws if no user is signed in. The uid is read once and kept for this fetcher's
        // lifetime.
        FirebaseAuth.getInstance().uid!!
    }
}
