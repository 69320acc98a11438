/*
 * Decides whether the signed-in user may watch a rewarded video today and sends the answer as a
 * Boolean to a single observer. Per-user state lives in one Firestore document keyed by uid, and a
 * missing document is seeded with the backend's daily quota. Each step starts in the previous
 * step's success listener, and any failure goes to onError instead. A day change refills the quota
 * and answers true; otherwise the answer depends on whether watches remain.
 */
package ru.quadaro.domain.modules.firestore.rewarded_video

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.util.Calendar
import java.util.Date
import ru.quadaro.data.DataModule
import ru.quadaro.data.helper.ErrorReporter
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.modules.firestore.rewarded_video.model.RewardedVideo

/**
 * Four steps in order: read the user's document, merge-write its dates and remaining watches, read
 * it back, then decide whether a video is available.
 */
class RewardedVideoTracker {

    /**
     * Set by subscribe and read by every later callback; the !! uses there assume subscribe ran
     * first.
     */
    private var subscriber: CancellableObserver<Boolean>? = null

    /**
     * Resolved lazily once; throws if no user is signed in on first access.
     */
    private val mUid by lazy {
        FirebaseAuth.getInstance().uid!!
    }

    /**
     * Rebuilt on each access, always pointing at the document named by the user's uid.
     */
    private val videoDocument: DocumentReference
        get() = FirebaseFirestore.getInstance()
            .collection(RewardedVideo.COLLECTION_NAME)
            .document(mUid)

    fun subscribe(subscriber: CancellableObserver<Boolean>) {
        this.subscriber = subscriber

        videoDocument
            .get()
            .addOnFailureListener {
                // Failures of the first read are reported and also passed to the observer.
                ErrorReporter.reportError(it)
                this.subscriber!!.onError(it)
            }
            .addOnSuccessListener {
                saveVideo(it)
            }
    }

    /**
     * The other fields on the server are left as they are; only currentDate, elapsedVideoWatches
     * and lastVideoWatchDate are merged.
     */
    private fun saveVideo(snapshot: DocumentSnapshot?) {
        val rewardedVideo = parseVideo(snapshot)
        // Cleared before the merge write; the read-back then supplies the stored value used as
        // today's date in decideVideoReward.
        rewardedVideo.currentDate = null

        videoDocument
            .set(
                rewardedVideo,
                SetOptions.mergeFields(
                    RewardedVideo.FIELD_CURRENT_DATE,
                    RewardedVideo.FIELD_ELAPSED_VIDEO_WATCHES,
                    RewardedVideo.FIELD_LAST_VIDEO_WATCH_DATE
                )
            )
            .addOnFailureListener {
                ErrorReporter.reportError(it)
                subscriber!!.onError(it)
            }
            .addOnSuccessListener {
                loadVideoForCheck()
            }
    }

    private fun parseVideo(snapshot: DocumentSnapshot?): RewardedVideo {
        return if (snapshot != null && snapshot.exists()) {
            // The document exists here, so mapping is expected to succeed.
            snapshot.toObject(RewardedVideo::class.java)!!
        } else {
            // With no document yet, the state starts at the full daily quota; backendConst must
            // already be loaded, or this throws.
            val backendConst = DataModule.backendConst!!
            RewardedVideo(backendConst.rewardedVideosPerDayCount)
        }
    }

    private fun loadVideoForCheck() {
        videoDocument.get()
            .addOnFailureListener { subscriber!!.onError(it) }
            .addOnSuccessListener { decideVideoReward(it) }
    }

    private fun decideVideoReward(snapshot: DocumentSnapshot?) {
        val rewardedVideo = parseVideo(snapshot)

        val lastVideoWatchDate = rewardedVideo.lastVideoWatchDate
        // Falls back to the device clock when the read-back holds no current date.
        val date = rewardedVideo.currentDate ?: Date()
        val isNewDayForVideo = isNewDay(lastVideoWatchDate, date)

        if (isNewDayForVideo) {
            resetDailyVideoCount(rewardedVideo)
        } else {
            // Same day: for example, 0 watches left answers false and 2 answers true.
            val videoAvailable = rewardedVideo.elapsedVideoWatches > 0
            subscriber!!.onNext(videoAvailable)
        }
    }

    /**
     * True when there is no previous watch or it falls outside the current date's day in the
     * device time zone. For example, with a current date of the 5th at 14:30, a last watch on the
     * 4th at 23:00 lies before 00:00:00 on the 5th, so it is a new day.
     */
    private fun isNewDay(lastPollDate: Date?, currentDate: Date): Boolean {
        if (lastPollDate == null) {
            return true
        }

        val startOfDay = startOfDay(currentDate)
        val endOfDay = endOfDay(currentDate)

        return lastPollDate.before(startOfDay) || lastPollDate.after(endOfDay)
    }

    /**
     * Only hour, minute and second are reset, so the millisecond part of the input date carries
     * over.
     */
    private fun startOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        return calendar.time
    }

    private fun endOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        return calendar.time
    }

    /**
     * Refills the quota on this object and reports a video as available. The write merges
     * the refilled quota and lastVideoWatchDate, cleared so the server stamps it with today.
     */
    private fun resetDailyVideoCount(rewardedVideo: RewardedVideo) {
        // Refills to the backend's per-day count, so backendConst must be loaded at this point as
        // well.
        val backendConst = DataModule.backendConst!!
        rewardedVideo.elapsedVideoWatches = backendConst.rewardedVideosPerDayCount
        rewardedVideo.lastVideoWatchDate = null
        videoDocument.set(rewardedVideo, SetOptions.mergeFields(RewardedVideo.FIELD_ELAPSED_VIDEO_WATCHES, RewardedVideo.FIELD_LAST_VIDEO_WATCH_DATE))
            .addOnFailureListener { subscriber!!.onError(it) }
            .addOnSuccessListener { subscriber!!.onNext(true) }
    }

    /**
     * Forwards to the stored observer and does nothing if subscribe was never called.
     */
    fun unsubscribe() {
        subscriber?.unsubscribe()
    }
}
