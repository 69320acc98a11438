/*
 * Pages the user's like tasks from TaskFetcher, using lastModificationDate as a cursor. refresh()
 * resets the cursor to epoch zero and loads, each non-empty page moves the cursor to its last
 * task's date, and reaching the bottom loads again from that cursor. Loaded tasks are mapped to
 * item view models and handed to the view, and then the scroll listener's loading flag is cleared.
 * start() must run first so the view already holds a scroll listener when results arrive.
 */
package ru.quadaro.likeme.modules.my_tasks.likes

import ru.quadaro.domain.modules.firestore.task.TaskFetcher
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.base.BaseListener
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.base.list.pagination.LoadMoreListener
import ru.quadaro.likeme.modules.my_tasks.likes.vm.MyTaskLikesMapper
import java.util.Date

class MyTasksLikesPresenter(private val mView: MyTasksLikesView): BaseListener() {

    private val mGetMyTasksCase by lazy { TaskFetcher() }
    private val mMyTaskViewModelMapper by lazy { MyTaskLikesMapper() }

    private var lastModificationDate = Date()

    fun start() {
        attachScrollCallbacks()
    }

    fun refresh() {
        lastModificationDate = Date()
        // A fresh Date is set to zero instead of mutating the old cursor, which may be the same
        // object as a loaded task's lastModificationDate.
        lastModificationDate.time = 0L
        loadTasks()
    }

    override fun reset() {
        super.reset()
        mGetMyTasksCase.cancel()
    }

    fun attachScrollCallbacks() {
        mView.bindScrollListener(ListCallbacks(), mGetMyTasksCase.itemsPerQueryLimit.toInt())
    }

    private fun loadTasks() {
        mGetMyTasksCase
                .loadTasks(
                        taskType = Task.getTypeLike(),
                        dateFrom = lastModificationDate,
                        subscriber = ResultSubscriber(
                                onNextAction = { onTasksLoaded(it) },
                                onErrorAction = { onLoadError(it) }
                        )
                )
    }

    private fun onLoadError(error: String) {
        mView.showTasks(arrayListOf())
        mView.hideRefresh()
        mView.getScrollListener()?.setLoading(false)
        mView.showError(error)
    }

    private fun onTasksLoaded(list: ArrayList<Task>) {
        if (list.size > 0) {
            // An empty page leaves the cursor unchanged, so the next bottom reach sends the same
            // query again.
            lastModificationDate = list.last().lastModificationDate!!
        }
        val tasks = mMyTaskViewModelMapper.mapTasks(list)
        mView.showTasks(tasks)
        mView.getScrollListener()?.setLoading(false)
    }

    /********************************************************************************************
     * Callbacks
     ********************************************************************************************/

    inner class ListCallbacks: LoadMoreListener {

        override fun onReachTop() {
            mView.getScrollListener()?.setLoading(false)
        }

        override fun onReachBottom() {
            loadTasks()
        }
    }
}
