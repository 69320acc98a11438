/*
 * Describes a task that buys followers for one Instagram account. Its cost and minimum count come
 * from the backend constants, and its title, button text and icon come from resources.
 * createTaskModel turns the chosen count into a Task owned by the signed-in user.
 */
package ru.quadaro.likeme.modules.tasks.create.model

import android.support.graphics.drawable.VectorDrawableCompat
import com.google.firebase.auth.FirebaseAuth
import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.R
import ru.quadaro.likeme.binding.tint
import ru.quadaro.likeme.helper.ResourceHelper

class CreateTaskModelFollowers(val instaUser: InstaUser) : CreateTaskModelSealed() {
    /**
     * Read once at construction; createTaskModel reads the cost again from DataModule when it
     * builds the Task.
     */
    override val taskCostPoints: Int = backendConst.followersCostPoints

    override val taskMinCount: Int = backendConst.followersMinCount

    override val toolbarTitle: String = ResourceHelper.getString(R.string.dialog_create_task_followers_count)

    override val btnCreateTaskText: String = ResourceHelper.getString(R.string.my_media_btn_create_task_followers)

    override val taskIcon: VectorDrawableCompat
        get() {
            val drawable = ResourceHelper.getDrawable(DataModule.context!!, R.drawable.ic_follower)!!
            drawable.tint(DataModule.context!!, R.color.colorPrimary)
            return drawable
        }

    override fun createTaskModel(finalCount: Int): Task {
        // Needs a signed-in Firebase user and a target account with an id; the !! assertions throw
        // otherwise.
        val userId = FirebaseAuth.getInstance().uid!!
        val instaUserId = instaUser.id!!
        // The followed account's id also serves as mediaItem_id, and total and elapsedCount both
        // start at the requested count, so 100 gives 100 and 100.
        return Task(
                uniqueId = Task.buildDocumentId(userId, instaUserId),
                type = Task.getTypeFollowers(),
                taskOwner_uid = userId,
                taskOwner_instaUserId = DataModule.instaUser!!.id!!,
                taskOwner_instaUserName = DataModule.instaUser!!.name!!,
                taskObject_instaUserName = instaUser.name!!,
                mediaItem_id = instaUserId,
                mediaItem_previewLink = instaUser.picture,
                title = instaUser.fullName,
                total = finalCount,
                elapsedCount = finalCount,
                earnPoints = DataModule.backendConst!!.followersEarnPoints,
                costPoints = DataModule.backendConst!!.followersCostPoints
        )
    }
}
