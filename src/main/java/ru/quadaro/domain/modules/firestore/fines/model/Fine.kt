/*
 * Firestore model of a fine, holding a task, its points and a server-timestamped creation date;
 * constants name the collection and fields.
 */
package ru.quadaro.domain.modules.firestore.fines.model

import android.support.annotation.Keep
import com.google.firebase.firestore.ServerTimestamp
import ru.quadaro.domain.modules.firestore.task.model.Task
import java.util.Date

@Keep
class Fine(
    val task: Task? = null,
    val finePoints: Int? = null,
    @ServerTimestamp
    val creationDate: Date? = null
) {
    companion object {
        val COLLECTION_NAME = "fines"

        val FIELD_UID = "userUid"
        val FIELD_TASK = "task"
        val FIELD_FINE_POINTS = "finePoints"
        private val FIELD_CREATION_DATE = "creationDate"

        /**
         * The creation-date field name is reachable only through this getter, which the loader
         * uses for ordering.
         */
        val creationDateField: String
            get() = FIELD_CREATION_DATE
    }
}
