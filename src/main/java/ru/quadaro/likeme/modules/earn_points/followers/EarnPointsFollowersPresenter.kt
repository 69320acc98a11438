/*
 * Shows the user one task at a time in which they follow another Instagram account to earn points.
 * Tasks arrive in pages from a loader into a queue. Each task is polled and skipped if the current
 * user owns it or has already done it. Its account is then looked up and skipped if private. A
 * countdown shared by all instances delays when a task may appear, and a successful follow
 * restarts it. After a follow the presenter records a task action, then moves on to the next task.
 * Observable fields carry the state to the bound view.
 */
package ru.quadaro.likeme.modules.earn_points.followers

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.view.View

import com.google.firebase.auth.FirebaseAuth

import java.util.Date
import java.util.LinkedList

import ru.quadaro.data.DataModule
import ru.quadaro.data.helper.ErrorReporter
import ru.quadaro.data.modules.token.AccessTokenProvider
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.domain.modules.firestore.task.TaskActionRepository
import ru.quadaro.domain.modules.firestore.task.TaskListLoader
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.domain.modules.firestore.task.model.TaskAction
import ru.quadaro.domain.modules.insta.followers.FollowUserUseCase
import ru.quadaro.domain.modules.insta.user.info.GetUserByUsername
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.base.list.RefreshControl
import ru.quadaro.likeme.helper.CountdownTimer
import ru.quadaro.likeme.helper.InstagramHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.modules.earn_points.EarnPointsCallback
import ru.quadaro.likeme.modules.earn_points.event.RateUsEvent

import rx.Subscription

class EarnPointsFollowersPresenter(private val mView: RefreshControl) : EarnPointsCallback {
    override fun execute() {
        // Restarts pagination from the current time and drops the cursor left by earlier pages.
        lastTaskDate = Date() // load data from start
        fetchTasks()
    }

    fun refresh() {
        execute()
    }

    val taskItem = ObservableField<FollowerTaskItem>()
    val isProcessing = ObservableBoolean(false)
    val isSearching = ObservableBoolean(false)
    val waitText = ObservableField<String>()
    val noTasks = ObservableBoolean(false)

    private val mCurrentUid by lazy { FirebaseAuth.getInstance().uid!! }
    private val mGetInstaUserCase by lazy { GetUserByUsername() }
    private val mFollowUserCase by lazy { FollowUserUseCase() }
    private val mAddPointsForTaskCase by lazy { TaskActionRepository() }
    private val mGetEarnPointsTasksCase by lazy {
        TaskListLoader(
            Task.getTypeFollowers(), ResultSubscriber(::onTasksLoaded,
                ::onSearchError)
        )
    }
    private var lastTaskDate = Date()
    private var currentInstaUser: InstaUser? = null

    private val mTasks = LinkedList<Task>()


    companion object {
        // These sit in the companion object, so every presenter instance shares the countdown and
        // the pending wait. A wait started here cancels one started by another instance.
        private var pendingSubscription: Subscription? = null
        private val mInstaDelayer by lazy { CountdownTimer(CountdownTimer.defaultDelay) }
    }


    private fun fetchTasks() {
        isSearching.set(true)
        mView.showRefresh()
        mGetEarnPointsTasksCase.loadTasksFrom(lastTaskDate)
    }

    private fun onSearchError(error: String) {
        isSearching.set(false)
        mView.hideRefresh()
        ToastHelper.show(error)
    }

    private fun onTasksLoaded(tasks: List<Task>) {
        // An empty page stops the flow and shows the no-tasks state. Nothing more is fetched until
        // execute or refresh is called again.
        if (tasks.isEmpty()) {
            isSearching.set(false)
            noTasks.set(true)
            mView.hideRefresh()
            return
        }
        noTasks.set(false)
        mTasks.clear()
        mTasks.addAll(tasks)
        //update pagination
        mTasks.lastOrNull()?.lastModificationDate?.let {
            lastTaskDate = it
        }

        nextTask()
    }

    /**
     * Clears the shown item, then polls the queue, or fetches the next page when the queue is
     * empty. Skipped tasks come back here through checkTask, so a page of ineligible tasks is
     * drained in one call chain.
     */
    fun nextTask() {
        waitText.set(ResourceHelper.getString(R.string.earn_points_media_searching))
        taskItem.set(null)
        isSearching.set(true)
        mView.showRefresh()
        if (mTasks.isEmpty()) {
            fetchTasks()
        } else {
            checkTask(mTasks.poll())
        }
    }

    private fun checkTask(task: Task) {
        //filter
        if (!isEligible(task)) {
            nextTask()
            return
        }

        fetchInstaUser(task)
    }

    private fun isEligible(task: Task): Boolean {
        // A null whoDidUids list counts as not done.
        val alreadyDone = task.whoDidUids?.any { it.userUid == mCurrentUid } ?: false
        val isMyTask = task.taskOwner_uid == mCurrentUid
        return !isMyTask && !alreadyDone
    }

    private fun fetchInstaUser(task: Task) {
        mGetInstaUserCase.loadUserInfo(task.taskUserInstaName, ResultSubscriber({
            onUserFetched(it, task)
        }, ::onFetchError))
    }

    private fun onFetchError(errorText: String) {
        ErrorReporter.reportError(IllegalStateException("TASK_SNAP: ERROR GETTING MEDIA ITEM: errorText: $errorText"))
        nextTask()
    }

    private fun onUserFetched(user: InstaUser, task: Task) {
        // A null privacy flag is treated as private, so the task is skipped.
        if (user.isPrivateACc ?: true) {
            nextTask()
            return
        }

        awaitInstaDelay(user, task)
    }

    private fun awaitInstaDelay(user: InstaUser, task: Task) {
        // While the countdown runs, each tick value is written into the wait text, and the task is
        // shown when the countdown ends. Any earlier pending wait is unsubscribed first, so only
        // the latest task is shown.
        if (mInstaDelayer.isFinished()) {
            showTask(user, task)
        } else {
            pendingSubscription?.unsubscribe()
            pendingSubscription = mInstaDelayer.start(
                { waitText.set(ResourceHelper.getContext().getString(R.string.earn_points_wait_seconds, it)) },
                { showTask(user, task) })
        }
    }

    private fun showTask(user: InstaUser, task: Task) {
        currentInstaUser = user
        isSearching.set(false)
        mView.hideRefresh()

        // The picture and name must be non-null here. The points value is passed as text for
        // display.
        taskItem.set(FollowerTaskItem(task, user.picture!!, user.name!!, task.earnPoints.toString()))
    }

    // =============================================================================================
    // ACTIONS
    fun followUser(task: Task) {
        followInsta(task)
    }

    private fun followInsta(task: Task) {
        isProcessing.set(true)
        // Precondition: a task must already be shown, because currentInstaUser is set only in
        // showTask. The account id must also be numeric text, since it is converted with toLong.
        val id = currentInstaUser!!.id!!.toLong()
        mFollowUserCase.follow(id, ResultSubscriber({ onFollowResult(it, task) }, ::onFollowError))
    }

    private fun onFollowError(error: String) {
        isProcessing.set(false)
        ToastHelper.show("ERROR: $error")
    }

    private fun onFollowResult(success: Boolean, task: Task) {
        if (success) {
            // Restarting the countdown at the time of the follow delays when the next task can be
            // shown.
            mInstaDelayer.setStartTime(Date().time)
            addPoints(task)
        } else {
            onFollowError(ResourceHelper.getString(R.string.error_try_again))
        }
    }

    private fun addPoints(task: Task) {
        val uid = FirebaseAuth.getInstance().uid!!
        val instaUserId = DataModule.instaUser!!.id!!
        // The action pairs the Firebase uid with the app user's own Instagram id from DataModule,
        // not the id of the followed account.
        val action = TaskAction(uid, instaUserId)
        mAddPointsForTaskCase.runTaskAction(task.taskDocumentId, action, ResultSubscriber({
            onPointsAdded(it)
        }, ::onAddPointsError))
    }

    private fun onPointsAdded(success: Boolean) {
        if (success) {
            onTaskDone()
        } else {
            onAddPointsError(ResourceHelper.getString(R.string.error_try_again))
        }
    }

    private fun onTaskDone() {
        //points added
        ToastHelper.show(ResourceHelper.getString(R.string.task_done_text))
        // The next task is already loading before isProcessing is cleared.
        nextTask()
        postEarnPointsEvent()
        isProcessing.set(false)
    }

    private fun postEarnPointsEvent() {
        val tokenProvider = AccessTokenProvider()
        // The rate-us event is posted only while the token provider reports pending. The flag is
        // cleared before posting, so each pending state produces one event.
        if (!tokenProvider.isPending()) return
        tokenProvider.setPending(false)
        EventBusHelper.post(RateUsEvent())
    }

    private fun onAddPointsError(error: String) {
        isProcessing.set(false)
        ToastHelper.show(error)
    }

    // =============================================================================================
    fun openOwnerProfile(view: View) {
        // Uses the name stored on the currently shown task. Nothing happens when no task is shown.
        taskItem.get()?.task?.taskUserInstaName?.let {
            InstagramHelper.openProfile(view.context, it)
        }
    }

}
