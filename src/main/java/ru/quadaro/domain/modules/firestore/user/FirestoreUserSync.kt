/*
 * Loads the Firestore user document keyed by the signed-in FirebaseAuth uid and hands it to one
 * subscriber. fetchUser reads it once, and an existing document goes through storeUser. A missing
 * document makes createUser register a snapshot listener first, then write a new user built from
 * DataModule.instaUser. storeUser sets DataModule.firestoreUser and then calls onNext; read, write
 * and listener errors go to onError, and stopListening removes the listener.
 */
package ru.quadaro.domain.modules.firestore.user

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import ru.quadaro.data.DataModule
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver

class FirestoreUserSync(private val mSubscriber: CancellableObserver<FirestoreUser>) {

    /**
     * Set only on the create path, so it stays null after fetchUser finds an existing document.
     */
    private var userListener: ListenerRegistration? = null

    fun fetchUser() {
        getUserDocument().get()
            .addOnFailureListener(object : OnFailureListener {

                override fun onFailure(e: Exception) {
                    mSubscriber.onError(e)
                }

            })
            .addOnSuccessListener(object : OnSuccessListener<DocumentSnapshot> {

                override fun onSuccess(snapshot: DocumentSnapshot) {
                    if (snapshot.exists()) {
                        // exists() was checked just above, so a null from toObject is not expected
                        // here.
                        val user = snapshot.toObject(FirestoreUser::class.java)!!
                        handleUser(user)
                    } else {
                        createUser()
                    }
                }

            })
    }

    private fun handleUser(user: FirestoreUser) {
        storeUser(user)
    }

    private fun createUser() {
        // The listener goes first because the set below reports no success; the new user reaches
        // the subscriber only through a snapshot of the written document.
        listenForUser()

        // Needs DataModule.instaUser with non-null id, name and picture. Any null throws
        // before the write starts.
        val user =
            FirestoreUser(
                "",
                instaId = DataModule.instaUser!!.id!!,
                instaName = DataModule.instaUser!!.name!!,
                instaImage = DataModule.instaUser!!.picture!!
            )

        getUserDocument().set(user)
            .addOnFailureListener(object : OnFailureListener {

                override fun onFailure(e: Exception) {
                    mSubscriber.onError(e)
                }

            })
    }

    private fun listenForUser() {
        userListener = getUserDocument().addSnapshotListener(object : EventListener<DocumentSnapshot> {

            override fun onEvent(documentSnapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
                // Snapshots failing these checks are dropped; a listener error goes to the
                // subscriber.
                if (e != null) mSubscriber.onError(e)
                // Skipping snapshots with pending writes ignores the local echo of set and waits
                // for the document as confirmed by the server.
                if (documentSnapshot != null && documentSnapshot.exists() && !documentSnapshot.metadata.hasPendingWrites()) {
                    val user = documentSnapshot.toObject(FirestoreUser::class.java)!!
                    storeUser(user)
                }
            }

        })
    }

    private fun storeUser(user: FirestoreUser) {
        // Assigned before onNext, so a subscriber reading DataModule.firestoreUser sees this user.
        DataModule.firestoreUser = user
        mSubscriber.onNext(user)
    }

    /**
     * Does nothing when no listener was registered, as after fetchUser found an existing document.
     */
    fun stopListening() {
        if (userListener != null) {
            userListener!!.remove()
        }
    }

    /**
     * The !! throws when FirebaseAuth.getInstance().currentUser is null.
     */
    private fun getUserDocument() =
        FirebaseFirestore.getInstance()
            .collection(FirestoreUser.collectionName)
            .document(FirebaseAuth.getInstance().currentUser!!.uid)

}
