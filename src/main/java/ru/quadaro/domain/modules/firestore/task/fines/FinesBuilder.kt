package ru.quadaro.domain.modules.firestore.task.fines

import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.modules.firestore.fines.model.Fine
import ru.quadaro.domain.modules.firestore.task.model.Task

class FinesBuilder {

    fun buildFines(task: Task, activeTaskors: List<InstaUser>?): Map<String, Fine> {

        val fines = HashMap<String, Fine>()

        task.whoDidUids?.let { taskActions ->
            //filter will be fines

            val fineActions = taskActions.filter {
                // A null list yields no fines. An action is fined only when no active user's id
                // matches, and a null id throws.
                activeTaskors != null && activeTaskors.any { instaUser -> instaUser.id!! == it.instaUserId }.not()
            }

            for (action in fineActions) {
                // The fine holds the task without its actions. One fine per userUid, so a later
                // duplicate overwrites an earlier one.
                fines[action.userUid] = Fine(task.copy(whoDidUids = null), task.earnPoints)
            }
        }

        return fines
    }
}
