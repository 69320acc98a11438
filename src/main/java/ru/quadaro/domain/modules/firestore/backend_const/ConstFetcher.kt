/*
 * Wraps the Firestore read of document "main" in collection "const" in an Observable.
 * Observable.just takes an already built value, so the read starts when load is called, not on
 * subscription.
 */
package ru.quadaro.domain.modules.firestore.backend_const

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import ru.quadaro.domain.ObservableUseCase
import rx.Observable

class ConstFetcher : ObservableUseCase() {

    override fun load(): Observable<Task<DocumentSnapshot>> {
        return Observable.just(FirebaseFirestore.getInstance().collection("const").document("main").get())
    }

}
