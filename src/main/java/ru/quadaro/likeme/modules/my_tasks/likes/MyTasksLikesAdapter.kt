/*
 * Binds each likes-task item view model into the li_my_task_likes row layout. It lets the fragment
 * drop rows by task document id or refresh one row's counters from an edited Task.
 */
package ru.quadaro.likeme.modules.my_tasks.likes

import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.BindingViewHolder
import ru.quadaro.likeme.modules.my_tasks.likes.vm.MyTaskLikesItemViewModel

class MyTasksLikesAdapter: BaseListAdapter<MyTaskLikesItemViewModel>() {

    override fun getLayoutId(position: Int): Int = R.layout.li_my_task_likes

    override fun bindItemData(holder: BindingViewHolder?, item: MyTaskLikesItemViewModel) {
        // 8 is the generated binding variable id for the item view model
        holder?.binding?.setVariable(BR.vmMyTask, item)
        holder?.binding?.executePendingBindings()
    }

    override fun getItemId(position: Int): Long {
        // Uses the task's last modification time as the stable item id, so every task in the list
        // must have a non-null lastModificationDate or this throws.
        return items[position].task.lastModificationDate!!.time
    }

    fun removeTaskById(taskUniqueId: String) {
        removeItems { it.task.taskDocumentId == taskUniqueId }
        notifyDataSetChanged()
    }

    fun updateTask(task: Task) {

        // Only the first row with the same document id is patched, and a task with no matching row
        // is ignored; notifyChange makes the bound row pick up the new counters.
        items.find { it.task.taskDocumentId == task.taskDocumentId }?.apply {
            total = task.total
            elapsedCount = task.elapsedCount
            notifyChange()
        }
    }
}
