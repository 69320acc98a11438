/*
 * Screen that lists follower tasks, acting as the view for MyTasksFollowersPresenter. On view
 * creation it registers for event-bus messages, builds the presenter, binds paging and loads the
 * first page. The presenter pushes pages through showItems and reads back the stored scroll
 * listener to clear its loading flag. Events remove deleted tasks or open task creation. The
 * edited task that comes back from creation updates its row through the adapter. On destroy it
 * unregisters from the bus and cancels the presenter's pending fetch.
 */
package ru.quadaro.likeme.modules.my_tasks.followers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.quadaro.data.helper.DelayedRunner
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.AppConfig
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.RefreshableListFragment
import ru.quadaro.likeme.base.list.pagination.EndlessScrollListener
import ru.quadaro.likeme.base.list.pagination.LoadMoreListener
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.modules.my_tasks.event.TaskUniqueIdEvent
import ru.quadaro.likeme.modules.my_tasks.followers.event.CreateFollowersTaskEvent
import ru.quadaro.likeme.modules.my_tasks.followers.vm.MyTaskFollowersItemViewModel
import ru.quadaro.likeme.modules.tasks.create.CreateTaskActivity

class MyTasksFollowersFragment : RefreshableListFragment<MyTaskFollowersItemViewModel>(), MyTasksFollowersView {

    private var presenter: MyTasksFollowersPresenter? = null

    override fun createAdapter(): BaseListAdapter<MyTaskFollowersItemViewModel> {
        return MyTasksFollowersAdapter()
    }

    private var scrollListener: EndlessScrollListener? = null


    /**
     * Empties the list first, then asks the presenter for a fresh first page after
     * AppConfig.delayMs.
     */
    override fun showLoading() {
        clearItems()
        DelayedRunner.runDelayed({
            presenter?.refresh()
        }, AppConfig.delayMs)
    }

    /**
     * Registering with the event bus here means the delete and create events below reach this
     * fragment once its view exists.
     */
    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        setRefreshEnabled(true)
        EventBusHelper.registerIfNeeded(this)
        setupPresenter()
    }

    /**
     * onStart binds the endless-scroll listener before the first refresh, so the scroll listener
     * exists when the first page arrives and its loading flag is cleared.
     */
    private fun setupPresenter() {
        presenter = MyTasksFollowersPresenter(this)

        presenter!!.onStart()
        showRefresh()
        presenter!!.refresh()
    }


    override fun showError(errorText: String) {
        activity?.let {
            MessageDialogHelper.showMessage(it, errorText)
        }
    }

    override fun showItems(mediaItems: ArrayList<MyTaskFollowersItemViewModel>) {
        addItems(mediaItems)
    }


    /**
     * The listener is kept in a field because the presenter reads it back through
     * getScrollListener to reset its loading state after each page or error.
     */
    override fun bindScrollListener(listener: LoadMoreListener, threshold: Int) {
        val scrollListener = EndlessScrollListener(getRecyclerView().layoutManager as LinearLayoutManager, listener, threshold)

        this.scrollListener = scrollListener

        addScrollListener(scrollListener)
    }


    override fun getEmptyLayoutRes(): Int {
        return R.layout.view_list_empty
    }

    override fun getScrollListener(): EndlessScrollListener? {
        return scrollListener
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TaskUniqueIdEvent) {
        (getAdapter() as MyTasksFollowersAdapter).removeTaskById(event.taskUniqueId)
    }

    /**
     * Starts task creation with this fragment's request code, so the result comes back to
     * onActivityResult below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CreateFollowersTaskEvent) {
        Navigator.startCreateTaskForResult(this, requestCode, event.createTaskActivityModel)
    }


    /**
     * Matched in onActivityResult to pick out results from the task-creation screen.
     */
    private val requestCode = 1002

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            handleCreatedTask(resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Cancelled or failed results are ignored. A missing extra, or one that is not a Task, leaves
     * the list unchanged.
     */
    private fun handleCreatedTask(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        val createdTask = data?.getSerializableExtra(CreateTaskActivity.taskKey)

        (createdTask as? Task)?.let {
            (getAdapter() as MyTasksFollowersAdapter).updateTask(
                it
            )

        }
    }

    /**
     * Unregistering stops further events from reaching this fragment, and reset cancels any fetch
     * still running.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregisterIfRegistered(this)
        presenter?.reset()
    }
}
