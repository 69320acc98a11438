/*
 * Loads follower-type tasks page by page and hands them to the view as item view models. A
 * last-modification date serves as the paging cursor: refresh rewinds it to the epoch, and each
 * loaded page moves it to the last task's date. Later page loads are triggered by the scroll
 * listener's bottom callback. Successes and errors both clear the scroll listener's loading flag.
 * Errors also end the refresh indicator and show a message.
 */
package ru.quadaro.likeme.modules.my_tasks.followers

import ru.quadaro.domain.modules.firestore.task.TaskFetcher
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.base.BaseListener
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.base.list.pagination.LoadMoreListener
import ru.quadaro.likeme.modules.my_tasks.followers.vm.MyTaskFollowersMapper
import java.util.Date

class MyTasksFollowersPresenter(private val mView: MyTasksFollowersView) : BaseListener() {

    private val mGetMyTasksCase by lazy { TaskFetcher() }
    private val mMyTaskViewModelMapper by lazy { MyTaskFollowersMapper() }

    /**
     * Paging cursor passed to each fetch; replaced by refresh and by every non-empty page.
     */
    private var lastModificationDate: Date = Date()

    fun onStart() {
        setupScrollListener()
    }

    /**
     * Setting time to 0 makes the cursor the epoch, so the fetch starts from the beginning.
     */
    fun refresh() {
        lastModificationDate = Date()
        lastModificationDate.time = 0
        loadTasks()
    }

    override fun reset() {
        super.reset()
        mGetMyTasksCase.cancel()
    }

    private fun loadTasks() {
        mGetMyTasksCase.loadTasks(
            Task.getTypeFollowers(), lastModificationDate, ResultSubscriber(
                ::onTasksLoaded,
                ::handleError
            )
        )
    }

    /**
     * An empty list is passed to showItems before the refresh indicator is hidden and the message
     * is shown.
     */
    private fun handleError(errorText: String) {
        mView.showItems(ArrayList())
        mView.hideRefresh()
        mView.getScrollListener()?.setLoading(false)
        mView.showError(errorText)
    }

    /**
     * An empty page leaves the cursor where it was, so the next bottom scroll asks for the same
     * range again.
     */
    private fun onTasksLoaded(tasks: ArrayList<Task>) {
        if (tasks.size > 0) lastModificationDate = tasks.last().lastModificationDate!!

        val mediaItems = mMyTaskViewModelMapper.mapTasks(tasks)

        mView.showItems(mediaItems)
        mView.getScrollListener()?.setLoading(false)
    }

    /**
     * The fetcher's per-query limit is used as the scroll threshold.
     */
    fun setupScrollListener() {
        mView.bindScrollListener(ListCallbacks(), mGetMyTasksCase.itemsPerQueryLimit.toInt())
    }


    inner class ListCallbacks : LoadMoreListener {

        /**
         * Reaching the top loads nothing; it only clears the loading flag.
         */
        override fun onReachTop() {
            mView.getScrollListener()?.setLoading(false)

        }

        override fun onReachBottom() {
            loadTasks()
        }

    }
}
