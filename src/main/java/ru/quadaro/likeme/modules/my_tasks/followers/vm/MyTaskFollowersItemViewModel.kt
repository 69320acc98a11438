/*
 * Backs one followers task row with progress text and a loading flag for data binding, and runs
 * three flows from clicks. Deleting asks for confirmation, passes the task document id to
 * claimTask and, on a true result, posts TaskUniqueIdEvent. Sending fines fetches the followers of
 * the task's media item page by page into a shared list, builds fines from the full list and saves
 * them if any result. Opening a new task checks points, loads the task's Insta user and posts
 * CreateFollowersTaskEvent only for a public account. The loading flag is set when a request
 * starts and cleared by every final success or error handler.
 */
package ru.quadaro.likeme.modules.my_tasks.followers.vm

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
import ru.quadaro.domain.modules.insta.get_followers.FollowersPage
import ru.quadaro.domain.modules.insta.get_followers.GetFollowersUseCase
import ru.quadaro.domain.modules.insta.user.info.GetUserByUsername
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.base.dialog.MessageDialog
import ru.quadaro.likeme.helper.DialogHelper
import ru.quadaro.likeme.helper.LowPointsHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.modules.event.PrivateAccountEvent
import ru.quadaro.likeme.modules.my_tasks.event.TaskUniqueIdEvent
import ru.quadaro.likeme.modules.my_tasks.followers.event.CreateFollowersTaskEvent
import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskModelFollowers

class MyTaskFollowersItemViewModel(
    val task: Task,
    val previewLink: String,
    private val mediaId: String,
    val title: String,
    var total: Int,
    var elapsedCount: Int
) : BaseObservable() {

    //helpers
    private val mGetInstaUserCase by lazy { GetUserByUsername() }
    /**
     * Helpers are created lazily on first use, so a row that is never clicked builds none of them.
     */
    private val mDeleteTaskCase by lazy { TaskClaimRepository() }
    private val mGetFollowersCase by lazy { GetFollowersUseCase() }
    private val mGetTaskFinesToSendCase by lazy { FinesBuilder() }
    private val mSendFinesForTaskCase by lazy { FinesWriter() }
    private val mLowPointsHelper by lazy { LowPointsHelper() }
    //ui
    val loading = ObservableBoolean(false)
    /**
     * Followers gathered across all pages of one fines run. The list lives as long as the row, so
     * it is cleared before each run.
     */
    private val followers: ArrayList<InstaUser> = arrayListOf()

    /**
     * Tasks left, e.g. total 100 and elapsedCount 30 give 70. It is not clamped, so an
     * elapsedCount above total gives a negative number.
     */
    val remaining: Int get() = total - elapsedCount

    val progressText: String
        get() {
            val formattedText =
                ResourceHelper.getString(R.string.task_progress_text_formatted)
            // The format string gets remaining first and total second, so the example above fills
            // in 70 and 100.
            return String.format(formattedText, remaining, total)
        }

    //task
    fun onDeleteClick(view: View) {
        DialogHelper.showDialog(
            view.context,
            ResourceHelper.getString(R.string.dialog_my_task_delete_title),
            ResourceHelper.getString(R.string.dialog_my_task_delete_text),
            ResourceHelper.getString(R.string.dialog_my_task_delete_btn_delete),
            { deleteTask() },
            ResourceHelper.getString(R.string.cancel)
        )
    }

    /**
     * Public, so it can run without the confirmation dialog. Whichever of the two result handlers
     * runs resets the loading flag.
     */
    fun deleteTask() {
        loading.set(true)
        mDeleteTaskCase.claimTask(
            task.taskDocumentId,
            ResultSubscriber(
                onNextAction = { handleDeleteResult(it) },
                onErrorAction = { showDeleteFailure(it) })
        )
    }

    private fun showDeleteFailure(message: String?) {
        loading.set(false)
        showToast(message)
    }

    /**
     * A false result counts as a failure and shows a generic retry message instead of the deletion
     * notice.
     */
    private fun handleDeleteResult(success: Boolean) {
        loading.set(false)
        if (success) notifyTaskDeleted() else showToast(
            ResourceHelper.getString(
                R.string.error_try_again
            )
        )
    }

    private fun notifyTaskDeleted() {
        showToast(ResourceHelper.getString(R.string.task_deleted))
        // Rows are compared by this same document id in equals, so a listener can use it to find
        // the row.
        EventBusHelper.post(TaskUniqueIdEvent(task.taskDocumentId))
    }

    //followers
    fun onSendFinesClick(view: View) {
        with(view.context) {
            // The !! throws if no Insta user is stored. A null privacy flag counts as public here,
            // unlike in handleUserPrivacy.
            if (DataModule.instaUser!!.isPrivateACc == true) {
                EventBusHelper.post(PrivateAccountEvent())
                return
            }

            DialogHelper.showDialog(
                this,
                ResourceHelper.getString(R.string.fines_dialog_title),
                ResourceHelper.getString(R.string.fines_dialog_text),
                ResourceHelper.getString(R.string.fines_dialog_btn_send_fines),
                {
                    // Clearing before the first page stops a repeated run from appending to the
                    // previous run's users.
                    followers.clear()
                    loadFollowers()
                },
                ResourceHelper.getString(R.string.cancel)
            )
        }
    }

    // loads followers page by page, starting from the given cursor
    private fun loadFollowers(cursor: String? = null) {
        loading.set(true)
        // The !! and toLong throw if the media id is missing or not numeric. A null cursor asks
        // for the first page.
        mGetFollowersCase.fetch(
            task.mediaItem_id!!.toLong(), cursor, ResultSubscriber(
                onNextAction = { handleFollowersPage(it) },
                onErrorAction = { showErrorMessage(it) })
        )
    }

    private fun handleFollowersPage(page: FollowersPage) {
        // Each page is appended, then the next page is requested with its nextMaxId until a page
        // returns null. For example, pages with cursors A, B, then null make three fetches (null,
        // A, B) and submit the users of all three pages together. Loading stays set throughout.
        followers.addAll(page.users)

        val nextMaxId = page.nextMaxId
        when (nextMaxId) {
            null -> {
                submitFollowers(followers)
            }
            else -> {
                loadFollowers(nextMaxId)
            }
        }
    }

    private fun submitFollowers(list: ArrayList<InstaUser>) {
        // Fines are built from the task and the complete follower list. An empty map means there
        // is nothing to send.
        val finesToSend = mGetTaskFinesToSendCase.buildFines(task, list)

        handleFines(finesToSend)
    }

    private fun handleFines(fines: Map<String, Fine>) {
        when (fines.isEmpty()) {
            true -> showNoFines()
            else -> sendFines(fines)
        }
    }

    private fun showNoFines() {
        loading.set(false)
        showToast(ResourceHelper.getString(R.string.fines_no_fines))
    }

    private fun sendFines(fines: Map<String, Fine>) {
        // Loading is still set from the follower fetch, and the success or error handler clears
        // it.
        mSendFinesForTaskCase.save(
            fines, ResultSubscriber(
                onNextAction = { showFinesSent() },
                onErrorAction = { showErrorMessage(it) })
        )
    }

    private fun showFinesSent() {
        loading.set(false)
        showToast(ResourceHelper.getString(R.string.fines_sent_successfully))
    }

    fun onInstaClick(view: View) {
        with(view.context) {
            // Same private-account check as onSendFinesClick. It runs before the points check.
            if (DataModule.instaUser!!.isPrivateACc == true) {
                EventBusHelper.post(PrivateAccountEvent())
                return
            }

            if (isTypeSupported(this)) {
                loadUser(this)
            } else {
                showTypeDialog(this)
            }
        }
    }

    private fun isTypeSupported(context: Context): Boolean {
        // Decides from the task type whether there are enough points. If not, the points helper's
        // dialog is shown instead of loading the user.
        return mLowPointsHelper.hasEnoughPoints(task.type!!)
    }

    private fun showTypeDialog(context: Context) {
        mLowPointsHelper.showDialog(context, task.type!!)
    }

    private fun loadUser(context: Context) {
        loading.set(true)
        mGetInstaUserCase.loadUserInfo(
            task.taskUserInstaName, ResultSubscriber(
                onNextAction = { handleUserPrivacy(context, it) },
                onErrorAction = { showUserError(it) })
        )
    }

    private fun showUserError(message: String?) {
        loading.set(false)
        showToast(message)
    }

    private fun showErrorMessage(message: String?) {
        loading.set(false)
        showToast(message)
    }

    private fun handleUserPrivacy(context: Context, user: InstaUser) {
        loading.set(false)
        // A missing privacy flag is treated as private, so task creation is only offered for an
        // account known to be public.
        when (user.isPrivateACc ?: true) {
            true -> showPrivateAccountDialog(context)
            else -> openCreateFollowersTask(user)
        }
    }

    private fun showPrivateAccountDialog(context: Context) {
        val title = context.getString(R.string.oops)
        val message = context.getString(R.string.error_account_is_closed_to_create_task_for_friend)
        MessageDialog(context, title, message).show()
    }

    /**
     * Wraps the loaded user in CreateTaskModelFollowers and posts it for the
     * CreateFollowersTaskEvent subscriber.
     */
    private fun openCreateFollowersTask(user: InstaUser) =
        EventBusHelper.post(CreateFollowersTaskEvent(CreateTaskModelFollowers(user)))

    //utils
    private fun showToast(message: String?) {
        ToastHelper.show(message)
    }

    /**
     * Rows are equal when they share a task document id, whatever their counts. hashCode uses the
     * same id, so the two agree.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as MyTaskFollowersItemViewModel
        return task.taskDocumentId == other.task.taskDocumentId
    }

    override fun hashCode(): Int {
        return task.taskDocumentId.hashCode()
    }
}
