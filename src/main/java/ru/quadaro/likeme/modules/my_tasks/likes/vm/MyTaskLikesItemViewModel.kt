/*
 * Backs one row in the list of the user's own like tasks, with three actions started by click
 * handlers: deleting the task, sending fines, and ordering more likes for the same media. Each
 * action that calls a repository sets loading to true first and clears it on every result or error
 * path, then shows the outcome as a toast. Deletion and new orders are reported to the rest of the
 * app by posting events through EventBusHelper. Fines pass through a chain: the media's likers are
 * fetched, FinesBuilder turns them into a map of fines, and FinesWriter saves the map only if it
 * is not empty.
 */
package ru.quadaro.likeme.modules.my_tasks.likes.vm

import android.content.Context
import android.databinding.BaseObservable
import android.databinding.ObservableBoolean
import android.view.View
import ru.quadaro.data.DataModule
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.domain.modules.firestore.fines.model.Fine
import ru.quadaro.domain.modules.firestore.task.TaskClaimRepository
import ru.quadaro.domain.modules.firestore.task.fines.FinesBuilder
import ru.quadaro.domain.modules.firestore.task.fines.FinesWriter
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.domain.modules.insta.media.likers.GetMediaLikersUseCase
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.DialogHelper
import ru.quadaro.likeme.helper.LowPointsHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.modules.event.PrivateAccountEvent
import ru.quadaro.likeme.modules.my_tasks.event.TaskUniqueIdEvent
import ru.quadaro.likeme.modules.my_tasks.likes.event.CreateLikesTaskEvent
import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskModelMediaLikes

/**
 * MyTaskLikesMapper fills these constructor fields from a Task. Because total and elapsedCount are
 * var, they can change after creation, but equality depends only on the task's document id.
 */
class MyTaskLikesItemViewModel(val task: Task,
                               private val instagramLink: String,
                               val previewLink: String,
                               private val mediaId: String,
                               val mediaType: Int,
                               private val width: Int,
                               private val height: Int,
                               val title: String,
                               var total: Int,
                               var elapsedCount: Int) : BaseObservable() {

    /**
     * Each helper is created lazily, on the first use of the action that needs it, and at most
     * once per item.
     */
    private val mDeleteTaskCase by lazy { TaskClaimRepository() }
    private val mGetMediaLikersCase by lazy { GetMediaLikersUseCase() }
    private val mGetTaskFinesToSendCase by lazy { FinesBuilder() }
    private val mSendFinesForTaskCase by lazy { FinesWriter() }
    private val mLowPointsHelper by lazy { LowPointsHelper() }

    /**
     * True while a delete, likers fetch or fines save is running; ObservableBoolean notifies bound
     * views whenever it changes.
     */
    val loading = ObservableBoolean(false)

    /**
     * Progress is total minus elapsedCount: with total 100 and elapsedCount 30 it returns 70.
     */
    fun getProgress() = total - elapsedCount

    fun getProgressText(): String {
        val text = ResourceHelper.getString(R.string.task_progress_text_formatted)
        val progress = getProgress()

        // The format string gets progress first and total second, so for the numbers above it is
        // filled with 70 and then 100.
        return String.format(text, progress, total)
    }

    //# Delete task
    fun onDeleteClick(view: View) {
        // Deletion starts only if the user confirms; cancelling the dialog does nothing.
        DialogHelper.showDialog(view.context,
            ResourceHelper.getString(R.string.dialog_my_task_delete_title),
            ResourceHelper.getString(R.string.dialog_my_task_delete_text),
            ResourceHelper.getString(R.string.dialog_my_task_delete_btn_delete),
            { deleteTask() },
            ResourceHelper.getString(R.string.cancel)
        )
    }

    fun deleteTask() {
        loading.set(true)

        // The subscriber sends a Boolean result to onDeleteResult and an error message string to
        // onDeleteError.
        mDeleteTaskCase.claimTask(task.taskDocumentId,
            ResultSubscriber({ result -> onDeleteResult(result) }, { error -> onDeleteError(error) }))
    }

    private fun onDeleteResult(result: Boolean) {
        loading.set(false)

        // A false result is not an error from the repository, so it gets a generic retry message
        // rather than a specific one.
        when (result) {
            true -> onDeleted()
            false -> showMessage(ResourceHelper.getString(R.string.error_try_again))
        }
    }

    private fun onDeleteError(error: String) {
        loading.set(false)
        showMessage(error)
    }

    private fun onDeleted() {
        showMessage(ResourceHelper.getString(R.string.task_deleted))
        // Posting the task's document id reports the deletion outside this item; the same id is
        // what equals compares.
        EventBusHelper.post(TaskUniqueIdEvent(task.taskDocumentId))
    }

    private fun showMessage(message: String) {
        ToastHelper.show(message)
    }
    // # Delete task end

    // # Send fines
    fun onSendFinesClick(view: View) {
        // # Check for private account
        val instaUser = DataModule.instaUser!!
        // DataModule.instaUser must be set or the !! throws. A null isPrivateACc counts as not
        // private, and a private account only posts PrivateAccountEvent and stops here.
        if (instaUser.isPrivateACc == true) {
            EventBusHelper.post(PrivateAccountEvent())
            return
        }

        DialogHelper.showDialog(view.context,
            ResourceHelper.getString(R.string.fines_dialog_title),
            ResourceHelper.getString(R.string.fines_dialog_text),
            ResourceHelper.getString(R.string.fines_dialog_btn_send_fines),
            { loadLikers() },
            ResourceHelper.getString(R.string.cancel)
        )
    }

    private fun loadLikers() {
        loading.set(true)

        // task.mediaItem_id must not be null. Loading stays true after this call until the fines
        // chain ends, because onLikersLoaded does not clear it.
        mGetMediaLikersCase.fetchMediaLikers(task.mediaItem_id!!,
            ResultSubscriber({ result -> onLikersLoaded(result) }, { error -> onLikersError(error) }))
    }

    private fun onLikersLoaded(likers: ArrayList<InstaUser>) {
        val fines = mGetTaskFinesToSendCase.buildFines(task, likers)
        onFinesLoaded(fines)
    }

    /**
     * An empty map ends the flow with a message and no write; otherwise the fines are saved.
     */
    private fun onFinesLoaded(fines: Map<String, Fine>) {
        when (fines.isEmpty()) {
            true -> onNoFines()
            false -> sendFines(fines)
        }
    }

    private fun onNoFines() {
        loading.set(false)
        showMessage(ResourceHelper.getString(R.string.fines_no_fines))
    }

    private fun sendFines(fines: Map<String, Fine>) {
        // A save failure goes through onLikersError, which clears loading and shows the error the
        // same way as a likers failure.
        mSendFinesForTaskCase.save(fines,
            ResultSubscriber({ onFinesSent() }, { error -> onLikersError(error) }))
    }

    private fun onFinesSent() {
        loading.set(false)
        showMessage(ResourceHelper.getString(R.string.fines_sent_successfully))
    }

    private fun onLikersError(error: String) {
        loading.set(false)
        showMessage(error)
    }
    // # Send fines end

    // # Click to start  likes
    fun onLikesClick(view: View) {
        // # Check for private account
        val instaUser = DataModule.instaUser!!
        // This is the same private-account gate as for sending fines, and it runs before the
        // points check.
        if (instaUser.isPrivateACc == true) {
            EventBusHelper.post(PrivateAccountEvent())
            return
        }

        // Without enough points for task.type, the low-points dialog is shown and no event is
        // posted.
        when (hasEnoughPoints(view.context)) {
            true -> postCreateLikesEvent(view.context)
            false -> showLowPointsDialog(view.context)
        }
    }

    private fun hasEnoughPoints(context: Context) = mLowPointsHelper.hasEnoughPoints(task.type!!)

    private fun showLowPointsDialog(context: Context) = mLowPointsHelper.showDialog(context, task.type!!)

    private fun postCreateLikesEvent(context: Context) {
        // The order is built from this item's stored fields, so it reuses the same link, preview,
        // media id, size and title.
        val likes = CreateTaskModelMediaLikes(instagramLink, previewLink, mediaId, width, height, title)
        EventBusHelper.post(CreateLikesTaskEvent(likes))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as MyTaskLikesItemViewModel

        // Two items are equal whenever they share a document id, even if their counts or other
        // fields differ.
        if (task.taskDocumentId != other.task.taskDocumentId) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is built from the document id, as equality is.
        return task.taskDocumentId.hashCode()
    }

    // # Click to start likes end
}
