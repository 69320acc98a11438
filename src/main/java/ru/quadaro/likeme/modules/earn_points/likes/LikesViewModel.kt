/*
 * Drives an earn-points flow for like tasks. It loads batches of like-type tasks from a date
 * cursor and queues them. It then walks the queue one task at a time through several checks: the
 * task is not the user's own or already done, the owner's account is public, the media is
 * available, and the shared cooldown has elapsed. Only then does it publish a preview through
 * observable fields. A skipped task, or a failure loading its owner or media, goes back to
 * nextTask, which takes the next queued task or fetches a new batch once the queue is empty.
 * Liking a preview sends the like and records a TaskAction, and success advances to the next task.
 */
package ru.quadaro.likeme.modules.earn_points.likes

import android.databinding.ObservableBoolean
import android.databinding.ObservableField

import com.google.firebase.auth.FirebaseAuth

import java.util.Date
import java.util.LinkedList

import rx.Subscription

import ru.quadaro.data.DataModule
import ru.quadaro.data.helper.AppLog
import ru.quadaro.data.modules.token.AccessTokenProvider
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.domain.modules.firestore.task.TaskActionRepository
import ru.quadaro.domain.modules.firestore.task.TaskListLoader
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.domain.modules.firestore.task.model.TaskAction
import ru.quadaro.domain.modules.insta.media.info.GetMediaInfoUseCase
import ru.quadaro.domain.modules.insta.media.like.LikeMediaUseCase
import ru.quadaro.domain.modules.insta.user.info.GetUserByUsername
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.base.list.RefreshControl
import ru.quadaro.likeme.helper.CountdownTimer
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.modules.earn_points.EarnPointsCallback
import ru.quadaro.likeme.modules.earn_points.event.RateUsEvent

/**
 * mView only receives showRefresh and hideRefresh, which are kept in step with the searching flag.
 */
class LikesViewModel(private val mView: RefreshControl) : EarnPointsCallback {

    /**
     * Holds the current batch in load order; nextTask removes tasks from the head with poll.
     */
    private val mTasks = LinkedList<Task>()
    val taskPreview = ObservableField<EarnPointsLikeItem>()
    val liking = ObservableBoolean(false)
    val searching = ObservableBoolean(false)
    val noTasks = ObservableBoolean(false)

    /**
     * The !! throws on first read, in isTaskAvailable, if no Firebase user is signed in.
     */
    private val mCurrentUid by lazy {
        FirebaseAuth.getInstance().uid!!
    }

    private val mGetInstaUserCase by lazy { GetUserByUsername() }
    private val mGetInstaMediaInfoCase by lazy { GetMediaInfoUseCase() }
    private val mLikeMediaCase by lazy { LikeMediaUseCase() }
    private val mAddPointsForTaskCase by lazy { TaskActionRepository() }

    /**
     * Cursor passed to loadTasksFrom: execute resets it to now, and each non-empty batch moves it
     * to its last task's date.
     */
    private var lastModificationDate = Date()
    val searchStatus = ObservableField<String>()

    /**
     * Built lazily so its callbacks are bound to this instance; results arrive in onTasksLoaded or
     * onLoadError.
     */
    private val mGetEarnPointsTasksCase by lazy {
        TaskListLoader(
            Task.getTypeLike(),
            ResultSubscriber(
                onNextAction = { onTasksLoaded(it) },
                onErrorAction = { onLoadError(it) }
            )
        )
    }

    /**
     * Companion state is shared by every instance, so a cooldown started by one like still applies
     * after the view model is recreated.
     */
    companion object InstaDelayerHolder {

        /**
         * The countdown that is currently ticking; it is unsubscribed before a new one starts, so
         * only one countdown writes searchStatus.
         */
        private var subscription: Subscription? = null

        private val mInstaDelayer: CountdownTimer by lazy {
            CountdownTimer(
                CountdownTimer.defaultDelay
            )
        }
    }

    fun refresh() = execute()

    /**
     * Resetting the cursor to the current time makes a refresh start again from the newest tasks.
     */
    override fun execute() {
        lastModificationDate = Date()
        fetchTasks()
    }

    private fun fetchTasks() {
        searching.set(true)
        mView.showRefresh()
        mGetEarnPointsTasksCase.loadTasksFrom(lastModificationDate)
    }

    /**
     * A load failure stops the spinner but leaves noTasks and the queue as they were.
     */
    private fun onLoadError(error: String) {
        searching.set(false)
        mView.hideRefresh()
        ToastHelper.show(error)
    }

    /**
     * An empty batch ends the search and sets noTasks, while a non-empty batch replaces the queue
     * and starts processing it.
     */
    private fun onTasksLoaded(tasks: List<Task>) {
        if (tasks.isEmpty()) {
            searching.set(false)
            noTasks.set(true)
            mView.hideRefresh()
            return
        } else {
            noTasks.set(false)
            mTasks.clear()
            mTasks.addAll(tasks)
            // The last (oldest) loaded task's date becomes the cursor for the next fetch; if it
            // has no date, the previous cursor is kept.
            mTasks.lastOrNull()?.let { task ->
                task.lastModificationDate?.let { date ->
                    lastModificationDate = date
                }
            }

            nextTask()
        }
    }

    /**
     * Clears the old preview before searching. Skipped tasks come back here synchronously through
     * processTask, so a batch with many unavailable tasks nests that many calls before the next
     * fetch.
     */
    fun nextTask() {
        searchStatus.set(ResourceHelper.getString(R.string.earn_points_media_searching))
        taskPreview.set(null)
        searching.set(true)
        mView.showRefresh()

        if (mTasks.isEmpty()) {
            fetchTasks()
            return
        }

        if (mTasks.isNotEmpty()) {
            val task = mTasks.poll()
            processTask(task)
        }
    }

    private fun processTask(task: Task) {
        if (!isTaskAvailable(task)) {
            nextTask()
            return
        } else {
            loadOwnerAndShow(task)
        }
    }

    /**
     * Example: taskOwner_uid equals the current uid, so isOwner is true and the task is skipped. A
     * null whoDidUids counts as not completed.
     */
    private fun isTaskAvailable(task: Task): Boolean {
        val completed = task.whoDidUids?.any { it.userUid == mCurrentUid } ?: false
        val isOwner = task.taskOwner_uid == mCurrentUid
        val available = !(isOwner || completed)
        return available
    }

    /**
     * The !! throws if the task has no owner username; otherwise a lookup error is handled like a
     * media error.
     */
    private fun loadOwnerAndShow(task: Task) {
        mGetInstaUserCase.loadUserInfo(
            task.taskOwner_instaUserName!!,
            ResultSubscriber(
                onNextAction = { onUserLoaded(it, task) },
                onErrorAction = {
                    onMediaError(it)
                }
            )
        )
    }

    private fun onMediaError(errorText: String) {
        AppLog.log("TASK_SNAP: ERROR GETTING MEDIA ITEM: errorText: $errorText")
        nextTask()
    }

    /**
     * A null isPrivateACc defaults to true, so an owner whose privacy is unknown is skipped.
     */
    private fun onUserLoaded(user: InstaUser, task: Task) {
        val isPrivate = user.isPrivateACc ?: true
        if (isPrivate) {
            nextTask()
        } else if (!isPrivate) {
            loadMediaInfo(user, task)
        }
    }

    private fun loadMediaInfo(user: InstaUser, task: Task) {
        mGetInstaMediaInfoCase.fetchMediaInfo(
            task.mediaItem_id!!,
            ResultSubscriber(
                onNextAction = { onMediaInfoLoaded(it, user, task) },
                onErrorAction = {
                    onMediaError(it)
                }
            )
        )
    }

    /**
     * Media reported as unavailable skips the task, and only available media reaches the cooldown
     * check.
     */
    private fun onMediaInfoLoaded(mediaAvailable: Boolean, user: InstaUser, task: Task) {
        if (mediaAvailable) {
            checkCooldown(user, task)
        } else if (!mediaAvailable) {
            nextTask()
        }
    }

    /**
     * If the timer has not finished, each tick writes the remaining seconds into searchStatus and
     * completion shows the preview. Meanwhile searching stays true.
     */
    private fun checkCooldown(user: InstaUser, task: Task) {
        if (mInstaDelayer.isFinished()) {
            showTaskPreview(user, task)
        } else if (!mInstaDelayer.isFinished()) {
            subscription?.unsubscribe()

            subscription = mInstaDelayer.start(
                onNext = {
                    searchStatus.set(
                        ResourceHelper.getContext().getString(
                            R.string.earn_points_wait_seconds, it
                        )
                    )
                },
                onCompleted = {
                    showTaskPreview(user, task)
                }
            )
        }
    }

    /**
     * Ends the search. The !! on picture, name and preview link throw if the owner or task lacks
     * them.
     */
    private fun showTaskPreview(user: InstaUser, task: Task) {
        searching.set(false)
        mView.hideRefresh()
        taskPreview.set(
            EarnPointsLikeItem(
                task = task,
                userPictureUrl = user.picture!!,
                userName = user.name!!,
                earnPoints = task.earnPoints.toString(),
                mediaPreviewUrl = task.mediaItem_previewLink!!
            )
        )
    }

    /**
     * liking stays true while the like and the points request are in flight, and only onTaskDone
     * or an error path clears it.
     */
    fun likeTask(task: Task) {
        liking.set(true)
        mLikeMediaCase.likeMedia(
            task.mediaItem_id!!,
            ResultSubscriber(
                onNextAction = {
                    onLikeResult(it, task)
                },
                onErrorAction = {
                    onLikeError(it)
                }
            )
        )
    }

    private fun onLikeError(errorText: String) {
        liking.set(false)
        ToastHelper.show("ERROR: $errorText")
    }

    /**
     * The timer restarts as soon as the like succeeds, before points are recorded, so the next
     * preview waits in checkCooldown even if recording the points fails.
     */
    private fun onLikeResult(success: Boolean, task: Task) {
        if (success) {

            //сразу же заблочим еще один быстрый лайк
            mInstaDelayer.setStartTime(Date().time)

            completeTask(task)

        } else if (!success) {
            onLikeError(ResourceHelper.getString(R.string.error_try_again))
        }
    }

    /**
     * The action pairs the Firebase uid with the Instagram user id held in DataModule, and both !!
     * throw when either is absent.
     */
    private fun completeTask(task: Task) {
        val taskAction = TaskAction(
            FirebaseAuth.getInstance().uid!!,
            DataModule.instaUser!!.id!!
        )

        mAddPointsForTaskCase.runTaskAction(
            task.taskDocumentId,
            taskAction,
            ResultSubscriber(
                onNextAction = {
                    onPointsAdded(it)
                },
                onErrorAction = {
                    onPointsError(it)
                }
            )
        )
    }

    private fun onPointsAdded(success: Boolean) {
        if (success) {
            onTaskDone()
        } else if (!success) {
            onPointsError(ResourceHelper.getString(R.string.error_try_again))
        }
    }

    /**
     * nextTask starts searching for the next task before liking is cleared, so the like controls
     * stay blocked until the next preview is loading.
     */
    private fun onTaskDone() {
        ToastHelper.show(ResourceHelper.getString(R.string.task_done_text))
        nextTask()
        maybeShowRating()
        liking.set(false)
    }

    /**
     * The rate-us event is posted only while the token provider reports pending. Clearing the flag
     * first means one pending state yields one event.
     */
    private fun maybeShowRating() {
        val tokenProvider = AccessTokenProvider()
        if (!tokenProvider.isPending()) {
            return
        } else {
            tokenProvider.setPending(false)
            EventBusHelper.post(RateUsEvent())
        }
    }

    /**
     * The preview is left in place, so the user can tap like again after a failed points request.
     */
    private fun onPointsError(errorText: String) {
        liking.set(false)
        ToastHelper.show(errorText)
    }

}
