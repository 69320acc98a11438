/*
 * Reads all documents of the points collection once, maps them to PointsForSale, sorts them by
 * ascending order and passes the list to a CancellableObserver. The observer is held in a field
 * that the Firestore listeners read when they fire, and dispose unsubscribes that stored observer.
 */
package ru.quadaro.domain.modules.firestore.billing

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.billing.model.PointsForSale

class PointsForSaleLoader {

    private var subscriber: CancellableObserver<List<PointsForSale>>? = null

    fun loadPointsForSale(subscriber: CancellableObserver<List<PointsForSale>>) {

        // Overwritten on each call, and the listeners look it up only when they fire, so a pending
        // earlier request reports to the newest observer.
        this.subscriber = subscriber

        FirebaseFirestore
            .getInstance()
            .collection(PointsForSale.COLLECTION_NAME)
            .get()
            .addOnFailureListener(object : OnFailureListener{
                override fun onFailure(exception: Exception) {
                    this@PointsForSaleLoader.subscriber?.onError(exception)
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                override fun onSuccess(snapshot: QuerySnapshot) {
                    val points = snapshot.toObjects(PointsForSale::class.java)
                    if (points.size > 1) {
                        points.sortWith(PointsOrderComparator())
                    }
                    this@PointsForSaleLoader.subscriber?.onNext(points)
                }
            })
    }

    fun dispose() {
        subscriber?.unsubscribe()
    }

    private class PointsOrderComparator : Comparator<PointsForSale> {
        /**
         * Ascending by order: for example, orders 3, 1, 2 come out as 1, 2, 3.
         */
        override fun compare(o1: PointsForSale, o2: PointsForSale): Int = compareValues(o1.order, o2.order)
    }
}
