/*
 * Firestore model of a user's rewarded-video document, with field-name constants used for partial
 * merges; the all-default parameters give the no-argument constructor that toObject needs.
 */
package ru.quadaro.domain.modules.firestore.rewarded_video.model

import android.support.annotation.Keep
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

@Keep
class RewardedVideo(
        var elapsedVideoWatches: Int = 0,

        @ServerTimestamp
        var lastVideoWatchDate: Date? = null,

        @ServerTimestamp
        var currentDate: Date? = null
) {

  companion object {
    val COLLECTION_NAME = "rewarded_videos"
    val FIELD_ELAPSED_VIDEO_WATCHES = "elapsedVideoWatches"
    val FIELD_LAST_VIDEO_WATCH_DATE = "lastVideoWatchDate"
    val FIELD_CURRENT_DATE = "currentDate"
  }
}
