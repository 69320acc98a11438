/*
 * Hosts the paged list of the user's like tasks. Once the view is ready it creates the presenter,
 * shows the refresh indicator and requests the first page, then appends each page delivered
 * through showTasks. Loading more on scroll relies on the EndlessScrollListener that the presenter
 * asks for through bindScrollListener. EventBus events remove a task from the list or open the
 * task creation screen, and a successful creation result patches the matching row. The event bus
 * registration and the presenter are released only in onDestroy.
 */
package ru.quadaro.likeme.modules.my_tasks.likes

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
import ru.quadaro.likeme.base.list.RefreshableListFragment
import ru.quadaro.likeme.base.list.pagination.EndlessScrollListener
import ru.quadaro.likeme.base.list.pagination.LoadMoreListener
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.modules.my_tasks.event.TaskUniqueIdEvent
import ru.quadaro.likeme.modules.my_tasks.likes.event.CreateLikesTaskEvent
import ru.quadaro.likeme.modules.my_tasks.likes.vm.MyTaskLikesItemViewModel
import ru.quadaro.likeme.modules.tasks.create.CreateTaskActivity

class MyTasksLikesFragment:
    RefreshableListFragment<MyTaskLikesItemViewModel>(),
    MyTasksLikesView {

    private var presenter: MyTasksLikesPresenter? = null
    private var scrollListener: EndlessScrollListener? = null

    /**
     * Request code that routes the creation screen's result back into handleCreateResult.
     */
    private val REQUEST_CREATE_TASK = 1001

    override fun createAdapter() = MyTasksLikesAdapter()

    override fun getEmptyLayoutRes() = R.layout.view_list_empty

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        setRefreshEnabled(true)
        // Receives TaskUniqueIdEvent and CreateLikesTaskEvent, and the registration is undone in
        // onDestroy, not onDestroyView.
        EventBusHelper.registerIfNeeded(this)

        setupPresenter()
    }

    private fun setupPresenter() {
        presenter = MyTasksLikesPresenter(this)
        // start() binds the scroll listener, so getScrollListener() is set before any page arrives.
        presenter!!.start()
        // refresh() resets the presenter's date cursor before loading, so this always fetches the
        // first page.
        showRefresh()
        presenter!!.refresh()
    }

    override fun showLoading() {
        clearItems()
        // Empties the list, then reloads from the first page after AppConfig.delayMs; the reload
        // is skipped if the presenter is null by then.
        DelayedRunner.runDelayed(
                action = { presenter?.refresh() },
                delayMillis = AppConfig.delayMs
        )
    }

    override fun showError(errorText: String) {
        activity?.let {
            MessageDialogHelper.showMessage(it, errorText)
        }
    }

    override fun showTasks(mediaItems: ArrayList<MyTaskLikesItemViewModel>) {
        // Appends rather than replaces, so each loaded page extends the list and an empty page
        // adds nothing.
        addItems(mediaItems)
    }

    override fun bindScrollListener(listener: LoadMoreListener, threshold: Int) {
        // The cast requires the recycler to use a LinearLayoutManager, and the threshold is the
        // fetcher's per-query item limit passed in by the presenter.
        scrollListener = EndlessScrollListener(getRecyclerView().layoutManager as LinearLayoutManager, listener, threshold)
        addScrollListener(scrollListener!!)
    }

    /**
     * Null until the presenter has called bindScrollListener.
     */
    override fun getScrollListener(): EndlessScrollListener? = scrollListener

    /**
     * Runs on the main thread because it changes the adapter, and an id with no matching row
     * leaves the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TaskUniqueIdEvent) {
        (getAdapter() as MyTasksLikesAdapter).removeTaskById(event.taskUniqueId)
    }


    /********************************************************************************************
     * Events
     ********************************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CreateLikesTaskEvent) {
        // The creation screen reports back through onActivityResult under REQUEST_CREATE_TASK.
        Navigator.startCreateTaskForResult(
                fragment = this,
                requestCode = REQUEST_CREATE_TASK,
                createTaskActivityModel = event.createTaskActivityModel)
    }

    /********************************************************************************************
     * OnResult
     ********************************************************************************************/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == REQUEST_CREATE_TASK) {
            handleCreateResult(resultCode, data)
        }

        // The superclass is called for every request code, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleCreateResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            // RESULT_CANCELED and any other result code leave the list untouched.
            Activity.RESULT_OK -> updateTask(data)
        }
    }

    private fun updateTask(data: Intent?) {
        // A missing extra or a value that is not a Task gives null, and then no row is updated.
        val task = data?.getSerializableExtra(CreateTaskActivity.taskKey) as? Task
        task?.let { (getAdapter() as MyTasksLikesAdapter).updateTask(it) }
    }

    /********************************************************************************************
     * Lifecycle
     ********************************************************************************************/

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregisterIfRegistered(this)
        // Cancels the fetcher's work along with the listener state that BaseListener clears.
        presenter?.reset()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
