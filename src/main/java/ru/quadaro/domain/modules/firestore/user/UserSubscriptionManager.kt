package ru.quadaro.domain.modules.firestore.user

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import ru.quadaro.data.DataModule
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver

// NOTE: Use single FirebaseFirestore subscription for multiple UI subscribers
object UserSubscriptionManager {

    /**
     * Shared by all callers. The contains check keeps a subscriber added twice from being notified
     * twice.
     */
    private val mSubscribers by lazy {
        ArrayList<CancellableObserver<FirestoreUser>>()
    }

    private var listenerRegistration: ListenerRegistration? = null

    fun subscribe(subscriber: CancellableObserver<FirestoreUser>) {
        // 1. Store subscriber
        if (mSubscribers.contains(subscriber).not()) {
            mSubscribers.add(subscriber)
        }

        // Size is at least one after the add, so every subscribe call registers a fresh Firestore
        // listener.
        if (mSubscribers.size > 0) {
            // 2. Start FirebaseFirestore listener
            startListening()
        }
    }

    fun unsubscribe(subscriber: CancellableObserver<FirestoreUser>?) {
        // 1. Unregister subscriber
        if (mSubscribers.contains(subscriber)) {
            mSubscribers.remove(subscriber)
        }

        // 2. Stop FirebaseFirestore listener if possible
        if (mSubscribers.isEmpty()) {
            // The reference is kept after removal. The next subscribe calls remove on it again
            // before registering a new one.
            listenerRegistration?.remove()
        }
    }

    private fun startListening() {
        // Drop the previous listener so that only one stays registered
        listenerRegistration?.remove()
        listenerRegistration = getUserDocument().addSnapshotListener(UserDocumentListener)
    }

    private fun getUserDocument() =
        FirebaseFirestore.getInstance()
            .collection(FirestoreUser.collectionName)
            .document(FirebaseAuth.getInstance().currentUser!!.uid)

    /**
     * DataModule is updated before subscribers run, so they read this user from
     * DataModule.firestoreUser.
     */
    private fun notifySubscribers(user: FirestoreUser) {
        DataModule.firestoreUser = user
        mSubscribers.forEach { it.onNext(user) }
    }

    private object UserDocumentListener : EventListener<DocumentSnapshot> {

        /**
         * Null snapshots and those failing the checks are dropped. A listener error goes to every
         * subscriber.
         */
        override fun onEvent(documentSnapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
            if (e != null) mSubscribers.forEach { it.onError(e) }
            if (documentSnapshot != null && documentSnapshot.exists() && !documentSnapshot.metadata.hasPendingWrites()) {
                val user = documentSnapshot.toObject(FirestoreUser::class.java)!!
                notifySubscribers(user)
            }
        }

    }

}
