/*
 * Builds a fine for each recorded action whose Insta user is absent from the active list. Fines
 * are keyed by the acting user's uid, so a duplicate uid keeps only the last entry.
 */
package ru.quadaro.domain.modules.firestore.task.fines

import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.modules.firestore.fines.model.Fine
import ru.quadaro.domain.modules.firestore.task.model.Task

class FinesMapper {

    fun buildFines(task: Task, activeTaskors: List<InstaUser>?): Map<String, Fine> {

        val fines = HashMap<String, Fine>()

        task.whoDidUids?.let { taskActions ->
            //filter will be fines

            val fineActions = taskActions.filter {
                // A null `activeTaskors` yields no fines. An empty list fines every action.
                activeTaskors != null && activeTaskors.any { instaUser -> instaUser.id!! == it.instaUserId }.not()
            }

            for (action in fineActions) {
                // Clears actions on the caller's task object itself, which every fine shares.
                task.whoDidUids = null
                fines[action.userUid] = Fine(task, task.earnPoints)
            }
        }

        return fines
    }
}
