/*
 * Shows the follower-type tasks as a list of data-bound item view models. The fragment calls
 * removeTaskById when a task-deletion event arrives and updateTask after a task is edited and
 * returned. Removal refreshes the whole list, while an update only changes the matching item's
 * counters and lets data binding redraw that row.
 */
package ru.quadaro.likeme.modules.my_tasks.followers

import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.BindingViewHolder
import ru.quadaro.likeme.modules.my_tasks.followers.vm.MyTaskFollowersItemViewModel

class MyTasksFollowersAdapter : BaseListAdapter<MyTaskFollowersItemViewModel>() {

    override fun getLayoutId(viewType: Int) = R.layout.li_my_task_followers

    override fun bindItemData(holder: BindingViewHolder?, item: MyTaskFollowersItemViewModel) {
        // 17 is the data-binding variable id the item layout binds the view model to
        holder?.binding?.setVariable(BR.vmMyTaskFollowers, item)
        holder?.binding?.executePendingBindings()
    }

    /**
     * The stable id of a row is the task's last modification time in milliseconds.
     */
    override fun getItemId(position: Int): Long {
        return items[position].task.lastModificationDate!!.time
    }

    /**
     * Every item whose document id matches is removed, then the whole list is redrawn.
     */
    public fun removeTaskById(taskUniqueId: String) {
        removeItems {
            it.task.taskDocumentId == taskUniqueId
        }
        notifyDataSetChanged()
    }

    /**
     * Only the first item with the same document id gets the new total and elapsed count. If there
     * is no match, nothing happens.
     */
    public fun updateTask(task: Task) {
        items.find {
            it.task.taskDocumentId == task.taskDocumentId
        }?.apply {
            total = task.total
            elapsedCount = task.elapsedCount
            // Tells data binding the view model changed, so only this row rebinds instead of the
            // whole list.
            notifyChange()
        }
    }
}
