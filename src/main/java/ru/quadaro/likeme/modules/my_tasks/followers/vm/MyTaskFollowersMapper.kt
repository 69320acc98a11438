/*
 * Turns tasks into follower-task row view models, one for each task.
 */
package ru.quadaro.likeme.modules.my_tasks.followers.vm

import ru.quadaro.domain.modules.firestore.task.model.Task

class MyTaskFollowersMapper {

    /**
     * The !! calls throw when a task lacks a preview link or media id. A null title becomes empty.
     */
    fun mapTasks(tasks: List<Task>) = tasks.mapTo(arrayListOf()) { task ->
        MyTaskFollowersItemViewModel(
            task,
            task.mediaItem_previewLink!!,
            task.mediaItem_id!!,
            task.title ?: ""
            , task.total,
            task.elapsedCount
        )
    }
}
