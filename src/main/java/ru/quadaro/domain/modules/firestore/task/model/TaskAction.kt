/*
 * One user's action entry held in Task.whoDidUids; empty-string defaults let it be built without
 * arguments.
 */
package ru.quadaro.domain.modules.firestore.task.model

import android.support.annotation.Keep
import java.io.Serializable

@Keep
class TaskAction(
        val userUid: String = "",
        val instaUserId: String = ""
) : Serializable {

    companion object {
        const val COLLECTION_NAME = "actions"
        fun getCollectionName() = COLLECTION_NAME
    }
}
