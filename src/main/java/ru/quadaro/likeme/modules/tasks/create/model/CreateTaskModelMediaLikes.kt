/*
 * Describes a task that buys likes for one media item. Its cost and minimum count come from the
 * backend constants, and its strings and icon come from resources. createTaskModel copies the
 * item's fields into a Task owned by the signed-in user.
 */
package ru.quadaro.likeme.modules.tasks.create.model

import android.support.graphics.drawable.VectorDrawableCompat
import com.google.firebase.auth.FirebaseAuth
import ru.quadaro.data.DataModule
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.R
import ru.quadaro.likeme.binding.tint
import ru.quadaro.likeme.helper.ResourceHelper

/**
 * Each value here is copied into the created Task; width and height become the Task's size fields.
 */
class CreateTaskModelMediaLikes(
                val link: String,
                val previewLink: String,
                val mediaId: String,
                val width: Int,
                val height: Int,
                val title: String
) : CreateTaskModelSealed() {

    /**
     * Read once at construction; createTaskModel reads the cost again from DataModule when it
     * builds the Task.
     */
    override val taskCostPoints: Int = backendConst.likeCostPoints

    override val taskMinCount: Int = backendConst.likeMinCount

    override val toolbarTitle: String = ResourceHelper.getString(R.string.dialog_create_task_likes_count)

    override val btnCreateTaskText: String = ResourceHelper.getString(R.string.my_media_btn_create_task_likes)

    override val taskIcon: VectorDrawableCompat
        get() {
            val drawable = ResourceHelper.getDrawable(DataModule.context!!, R.drawable.ic_like)!!
            drawable.tint(DataModule.context!!, R.color.like)
            return drawable
        }

    override fun createTaskModel(finalCount: Int): Task {
        // Throws when no Firebase user is signed in.
        val userId = FirebaseAuth.getInstance().uid!!
        // uniqueId combines the owner's uid with mediaId; a request for 50 likes gives total 50
        // and elapsedCount 50.
        return Task(
                uniqueId = Task.buildDocumentId(userId, mediaId),
                type = Task.getTypeLike(),
                taskOwner_uid = userId,
                taskOwner_instaUserId = DataModule.instaUser!!.id!!,
                taskOwner_instaUserName = DataModule.instaUser!!.name!!,
                mediaItem_id = mediaId,
                mediaItem_instaLink = link,
                mediaItem_previewLink = previewLink,
                width = width,
                height = height,
                title = title,
                total = finalCount,
                elapsedCount = finalCount,
                earnPoints = DataModule.backendConst!!.likeEarnPoints,
                costPoints = DataModule.backendConst!!.likeCostPoints
        )
    }
}
