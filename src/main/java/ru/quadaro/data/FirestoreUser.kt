/*
 * Maps a document of the users Firestore collection; the defaults give a no-argument constructor
 * for Firestore to build it, and lastVisitTime is set by the server when written as null.
 */
package ru.quadaro.data

import android.support.annotation.Keep
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

@Keep
data class FirestoreUser(
    val refererUserUid: String? = null,
    val instaId: String? = null,
    val instaName: String? = null,
    val instaImage: String? = null,
    val points: Float = 0f,
    @ServerTimestamp val lastVisitTime: Date? = null,
    val adEnabled: Boolean = true
) {
    /**
     * The getters expose the field-name constants, including the private ones, so code outside can
     * name them in queries.
     */
    companion object {
        val collectionName: String get() = COLLECTION_NAME
        val fieldPoints: String get() = FIELD_POINTS
        val fieldInstaId: String get() = FIELD_INSTA_ID
        val fieldReferrerId: String get() = FIELD_REFERRER_ID

        val COLLECTION_NAME = "users"
        private val FIELD_INSTA_NAME = "instaName"
        val FIELD_POINTS = "points"
        private val FIELD_INSTA_ID = "instaId"
        private val FIELD_REFERRER_ID = "refererUserUid"
    }
}
