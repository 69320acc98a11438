/*
 * Base for use cases whose load exposes a Firestore document read as an Observable and which keep
 * one Subscription for unsubscribe to cancel.
 */
package ru.quadaro.domain

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import rx.Observable
import rx.Subscription
import rx.subscriptions.Subscriptions

abstract class ObservableUseCase {

    private var mSubscription: Subscription = Subscriptions.empty()

    fun setSubscription(s: Subscription) {
        mSubscription = s
    }

    fun unsubscribe() {
        // The check skips unsubscribing a subscription that has already ended, including the
        // initial empty one.
        if (!mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe()
        }
    }

    abstract fun load(): Observable<Task<DocumentSnapshot>>
}
