/*
 * Shows one user's detail screen for the InstaUser passed in: a toolbar with the user's name and
 * the live point balance, above the create-task tabs fragment. The InstaUser comes from the intent
 * extra on first creation and from the saved bundle after recreation. Both onSaveInstanceState
 * overloads write it back under the same key. The screen subscribes to user updates in setup and
 * unsubscribes in onDestroy.
 */
package ru.quadaro.likeme.modules.user_details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MenuItem

import kotlinx.android.synthetic.main.activity_user_details.*

import ru.quadaro.data.FirestoreUser
import ru.quadaro.data.helper.AppLog
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.modules.firestore.user.UserSubscriptionManager
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseActivity
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.FragmentHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.modules.create_task.pager.CreateTaskTabsFragment

class UserDetailsActivity : BaseActivity() {

  companion object Navigator {
    /**
     * One key serves both the launch intent extra and the saved-state bundle, so setup can read
     * either source with it.
     */
    private var extraKey = "KEY_INSTA_USER_DETAILS_MODEL"

    fun start(ctx: Context, instaUser: InstaUser) {
      val intent = Intent(ctx, UserDetailsActivity::class.java)
      intent.putExtra(extraKey, instaUser)
      ctx.startActivity(intent)
    }
  }

  private lateinit var mInstaUser: InstaUser
  private var userSubscription: ResultSubscriber<FirestoreUser>? = null
  private var shownPoints: Float? = null

  override fun getLayoutId() = R.layout.activity_user_details

  override fun setup(savedInstanceState: Bundle?) {
    // A non-null saved state means the activity is being recreated, and withSavedUser has already
    // put the user in that bundle.
    mInstaUser = if (savedInstanceState == null) {
      intent.getSerializableExtra(extraKey) as InstaUser
    } else {
      savedInstanceState.getSerializable(extraKey) as InstaUser
    }

    setupToolbar()
    showFragment()
    startListeningUserChanges()
  }

  private fun setupToolbar() {
    setSupportActionBar(toolbar_main)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    supportActionBar?.setDisplayShowTitleEnabled(false)

    // The title falls back from name to fullName and then to an empty string.
    view_toolbar_main_title.text = mInstaUser.name ?: mInstaUser.fullName ?: ""


    val ic = ResourceHelper.getDrawable(this, R.drawable.ic_back)
    supportActionBar?.setHomeAsUpIndicator(ic)
  }

  private fun showFragment() {
    // The fragment receives the same InstaUser and replaces whatever the frame already holds,
    // including after recreation.
    FragmentHelper.replaceFragment(
      supportFragmentManager,
      R.id.activity_user_details_frame,
      CreateTaskTabsFragment.create(mInstaUser),
      addToBackStack = false
    )
  }

  private fun startListeningUserChanges() {
    userSubscription = ResultSubscriber(
      onNextAction = { showPoints(it.points) },
      onErrorAction = { AppLog.log(it) }
    )

    UserSubscriptionManager.subscribe(userSubscription!!)
  }

  /**
   * This runs on every user update; a change after the first value shows a toast.
   */
  private fun showPoints(points: Float) {
    view_toolbar_main_points.text = points.toString()
    if (shownPoints != null && shownPoints != points) ToastHelper.show(getString(R.string.create_task_points_changed))
    shownPoints = points
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {

    // A null item or any other id gives false and falls through to the default handling.
    val backPressed = item?.itemId
      ?.equals(android.R.id.home)
      ?: false

    return if (backPressed) {
      finish()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }

  override fun onSaveInstanceState(outState: Bundle?) {
    super.onSaveInstanceState(withSavedUser(outState))
  }

  override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
    super.onSaveInstanceState(withSavedUser(outState),outPersistentState)
  }

  private fun withSavedUser(bundle: Bundle?): Bundle {
    // A null bundle is swapped for a new one, so the user is written either way.
    val result = bundle ?: Bundle()
    result.putSerializable(extraKey, mInstaUser)
    return result
  }

  override fun onDestroy() {
    super.onDestroy()
    // Both calls are needed to stop point updates from reaching the destroyed views.
    UserSubscriptionManager.unsubscribe(userSubscription)
    userSubscription?.unsubscribe()
  }
}
