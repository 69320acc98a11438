/*
 * Drives the create-task screen: it keeps the chosen likes count, the counters derived from it,
 * and the largest count the current user can afford, then submits the task and reports the result.
 * start() must come first, because it reads DataModule.firestoreUser straight away, pushes the
 * points to the view, computes the affordable maximum and subscribes to user updates. Each update
 * shows the new points, tells the view if they changed, and recomputes the maximum. Creation sets
 * loading until the repository answers. dispose() drops the subscription and cancels the
 * repository call.
 */
package ru.quadaro.likeme.modules.tasks.create.model

import android.databinding.ObservableBoolean
import android.databinding.ObservableInt
import android.view.View

import com.google.firebase.auth.FirebaseAuth

import ru.quadaro.data.DataModule
import ru.quadaro.data.FirestoreUser
import ru.quadaro.data.helper.AppLog
import ru.quadaro.domain.modules.firestore.task.TaskProgressRepository
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.domain.modules.firestore.user.UserSubscriptionManager
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.modules.tasks.create.CreateTaskView

class CreateTaskPresenter(private val mView: CreateTaskView,
                          private val mActivityCreateTaskModel: CreateTaskModelSealed) {

  val points = ObservableInt(0)
  val toolbarTitle = mActivityCreateTaskModel.toolbarTitle
  val buttonText = mActivityCreateTaskModel.btnCreateTaskText
  val taskIcon = mActivityCreateTaskModel.taskIcon

  private val minCount = mActivityCreateTaskModel.taskMinCount

  /**
   * The setter refreshes pointsText and costText on every assignment, including the reset in
   * onCreateClick; the initial value bypasses the setter, so start() calls updateCounters itself.
   */
  var likesCount: Int = minCount
    set(value) {
      field = value
      updateCounters()
    }

  val pointsText = ObservableInt(0)
  val costText = ObservableInt(0)
  private var userSubscription: ResultSubscriber<FirestoreUser>? = null
  /**
   * Stays null until the first update arrives, so the first value is never reported as a change.
   */
  private var shownPoints: Float? = null

  private val mCreateTaskCase by lazy { TaskProgressRepository() }
  val loading = ObservableBoolean(false)

  /**
   * Counts how many whole likes the user's points pay for: 25 points at a cost of 10 gives
   * floor(2.5) = 2.
   */
  private fun calculateMaxLikes(): Int {
    val user = DataModule.firestoreUser!!
    val userPoints = user.points.toDouble()
    val costPoints = mActivityCreateTaskModel.taskCostPoints.toDouble()

    return Math.floor(userPoints / costPoints).toInt()
  }

  private fun updatePoints() {
    points.set(calculateMaxLikes())
  }

  private fun updateCounters() {
    pointsText.set(likesCount)
    // For example, 5 likes at a cost of 2 points each gives a cost of 10.
    costText.set(likesCount * mActivityCreateTaskModel.taskCostPoints)
  }

  private fun pushPointsToView() {
    val user = DataModule.firestoreUser!!
    mView.showPoints(user.points)
  }

  private fun subscribeToUser() {
    userSubscription = ResultSubscriber(
      onNextAction = { applyPoints(it.points) },
      onErrorAction = { AppLog.log(it) }
    )
    UserSubscriptionManager.subscribe(userSubscription!!)
  }

  private fun applyPoints(value: Float) {
    mView.showPoints(value)
    if (shownPoints != null && shownPoints != value) mView.onPointsChanged()
    shownPoints = value
    updatePoints()
  }

  fun onCreateClick(view: View) {
    // Zero is checked before the minimum, so it gets its own message even when minCount is above
    // zero.
    if (likesCount == 0) {
      mView.showError(ResourceHelper.getString(R.string.create_task_select_likes_count))
      return
    }

    if (likesCount < minCount) {
      val template = ResourceHelper.getString(R.string.points_per_like_formatted)
      val message = String.format(template, minCount)
      ToastHelper.show(message)
      // The count is raised to the minimum through the setter, but no task is sent; the user has
      // to press create again.
      likesCount = minCount
      return
    }

    createTask()
  }

  private fun createTask() {
    loading.set(true)

    // Needs a signed-in Firebase user, because the !! throws otherwise.
    val uid = FirebaseAuth.getInstance().uid!!
    val task = mActivityCreateTaskModel.createTaskModel(likesCount)
    mCreateTaskCase.updateTask(
      uid = uid,
      task = task,
      subscriber = ResultSubscriber(
        onNextAction = { onTaskCreated(it) },
        onErrorAction = { onCreateError(it) }
      )
    )
  }

  private fun onTaskCreated(task: Task) {
    loading.set(false)
    mView.showTaskCreated(task)
  }

  private fun onCreateError(message: String) {
    loading.set(false)
    ToastHelper.show(message)
  }

  fun start() {
    pushPointsToView()
    updatePoints()
    subscribeToUser()
    updateCounters()
  }

  fun dispose() {
    // Unsubscribing from both the manager and the subscriber stops user updates after the screen
    // is gone.
    UserSubscriptionManager.unsubscribe(userSubscription)
    userSubscription?.unsubscribe()

    mCreateTaskCase.cancel()
  }
}
