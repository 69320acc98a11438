/*
 * Describes a task document kept in the Firestore "tasks" collection, with nullable or zeroed
 * defaults on every constructor parameter so Firestore can build it without arguments. The
 * counters and flags (total, elapsedCount, points, done, deleted) and the whoDidUids list are var
 * and can be changed in place. creationDate and lastModificationDate carry ServerTimestamp, which
 * lets the server fill them when they are written as null. The two Exclude getters derive values
 * that are not stored, and the companion holds the document's field names and type values for
 * building queries.
 */
package ru.quadaro.domain.modules.firestore.task.model

import android.support.annotation.Keep
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.ServerTimestamp
import java.io.Serializable
import java.util.Date

/**
 * Keep stops code shrinking from renaming or removing the properties, which Firestore and Java
 * serialization look up by name.
 */
@Keep
data class Task(
        val uniqueId: String? = null,
        val type: String? = null, //"like", "followers"
        val taskOwner_uid: String? = null,
        val taskOwner_instaUserId: String? = null,
        val taskOwner_instaUserName: String? = null,
        val taskObject_instaUserName: String? = null, //can be null
        val mediaItem_id: String? = null,
        val mediaItem_instaLink: String? = null,
        val mediaItem_previewLink: String? = null,
        val width: Int = 0,
        val height: Int = 0,
        val title: String? = null,
        var total: Int = 0,
        var elapsedCount: Int = 0,
        var earnPoints: Int = 0,
        var costPoints: Int = 0,
        var done: Boolean = false,
        var deleted: Boolean = false,
        @ServerTimestamp val creationDate: Date? = null,
        @ServerTimestamp var lastModificationDate: Date? = null,
        var whoDidUids: ArrayList<TaskAction>? = ArrayList()
) : Serializable {
    /**
     * Falls back to mediaItem_id when uniqueId is null and throws NullPointerException if both are
     * null; Exclude keeps it out of the written document.
     */
    @get:Exclude val taskDocumentId: String get() = this.uniqueId ?: this.mediaItem_id!!

    @get:Exclude val taskUserInstaName: String get() = this.taskObject_instaUserName ?: this.taskOwner_instaUserName!!

    companion object {
        const val COLLECTION_NAME = "tasks"
        fun getCollectionName() = COLLECTION_NAME
        const val FIELD_TYPE = "type"
        fun getFieldType() = FIELD_TYPE
        private const val FIELD_OWNER_UID = "taskOwner_uid"
        fun getFieldOwnerUid() = FIELD_OWNER_UID
        private const val FIELD_CREATION_DATE = "creationDate"
        const val FIELD_MODIFICATION_DATE = "lastModificationDate"
        fun getFieldModificationDate() = FIELD_MODIFICATION_DATE
        const val FIELD_TOTAL = "total"
        fun getFieldTotal() = FIELD_TOTAL
        const val FIELD_ELAPSED_COUNT = "elapsedCount"
        fun getFieldElapsedCount() = FIELD_ELAPSED_COUNT
        private const val FIELD_EARN_POINTS = "earnPoints"
        const val FIELD_COST_POINTS = "costPoints"
        fun getFieldCostPoints() = FIELD_COST_POINTS
        const val FIELD_DONE = "done"
        fun getFieldDone() = FIELD_DONE
        const val FIELD_DELETED = "deleted"
        fun getFieldDeleted() = FIELD_DELETED
        /**
         * Joins owner uid and media id with an underscore, so "u1" and "m9" give "u1_m9".
         */
        fun buildDocumentId(ownerUid: String, mediaItemId: String): String = "${ownerUid}_$mediaItemId"
        private const val FIELD_MEDIA_ITEM_ID = "mediaItem_id"
        private const val FIELD_INSTA_TOKEN = "mediaItem_instaToken"
        private const val FIELD_MEDIA_PREVIEW_LINK = "mediaItem_previewLink"
        fun getFieldMediaPreviewLink() = FIELD_MEDIA_PREVIEW_LINK
        private const val FIELD_WHO_DID_UIDS_ARRAY = "whoDidUids"
        private const val TYPE_LIKE = "like"
        fun getTypeLike() = TYPE_LIKE
        private const val TYPE_FOLLOWERS = "followers"
        fun getTypeFollowers() = TYPE_FOLLOWERS
    }
}
