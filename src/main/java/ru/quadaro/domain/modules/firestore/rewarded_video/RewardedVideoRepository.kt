/*
 * Credits the signed-in user for a watched rewarded video in one Firestore transaction. The
 * transaction lowers the user's remaining video watches by one, marks the watch time and adds a
 * fixed number of points to the user's document. watchVideo stores the observer, starts the
 * transaction, and reports true or the error to whichever observer is stored when the result
 * arrives. Both documents are keyed by the current auth uid. cancel only unsubscribes that
 * observer and does not stop a transaction in flight.
 */
package ru.quadaro.domain.modules.firestore.rewarded_video

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import ru.quadaro.data.DataModule
import ru.quadaro.data.FirestoreUser
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.rewarded_video.model.RewardedVideo

class RewardedVideoRepository {
  private var subscriber: CancellableObserver<Boolean>? = null
  /**
   * Resolved on first use and then cached; throws if nobody is signed in at that moment.
   */
  private val mUid: String by lazy { FirebaseAuth.getInstance().uid!! }
  /**
   * Read once per instance, so a later change to the backend constants is not seen here.
   */
  private val mPointsPerVideoWatch: Int
      by lazy { DataModule.backendConst!!.pointsPerRewardedVideo }

  fun watchVideo(subscriber: CancellableObserver<Boolean>) {
    this.subscriber = subscriber

    FirebaseFirestore
        .getInstance()
        .runTransaction<Void> {
          // Firestore may rerun this block when the read documents change concurrently, so it
          // touches data only through the transaction.
          applyRewardTransaction(it, createVideoRef(), createUserRef())
          null
        }
        .addOnFailureListener(OnFailureListener { exception -> this.subscriber!!.onError(exception) })
        .addOnSuccessListener(OnSuccessListener<Void> { this.subscriber!!.onNext(true) })
  }

  private fun createVideoRef(): DocumentReference {
    return FirebaseFirestore.getInstance().collection(RewardedVideo.COLLECTION_NAME).document(mUid)
  }

  private fun createUserRef(): DocumentReference {
    return FirebaseFirestore.getInstance().collection(FirestoreUser.COLLECTION_NAME).document(FirebaseAuth.getInstance().uid!!)
  }

  @Throws(FirebaseFirestoreException::class)
  private fun applyRewardTransaction(transaction: Transaction, videoRef: DocumentReference, userRef: DocumentReference) {
    val user = transaction.get(userRef)
    // A missing video document throws here, which fails the transaction and reaches onError.
    val video = transaction.get(videoRef).toObject(RewardedVideo::class.java)!!

    video.elapsedVideoWatches--
    video.lastVideoWatchDate = null

    // mergeFields restricts the write to these two fields, so currentDate and any other stored
    // fields stay as they are.
    transaction.set(
        videoRef,
        video,
        SetOptions.mergeFields(RewardedVideo.FIELD_ELAPSED_VIDEO_WATCHES, RewardedVideo.FIELD_LAST_VIDEO_WATCH_DATE)
    )

    val points = user.getDouble(FirestoreUser.FIELD_POINTS)
    // Points are read as a double, for example 120.0 plus 10 per video gives 130.0; a missing
    // points field throws and fails the transaction.
    transaction.update(userRef, FirestoreUser.FIELD_POINTS, points!! + mPointsPerVideoWatch)
  }

  fun cancel() {
    subscriber?.unsubscribe()
  }
}
