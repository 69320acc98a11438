/*
 * Turns Task records into MyTaskLikesItemViewModel rows, one per task in input order, copying
 * media fields and counts into each constructor.
 */
package ru.quadaro.likeme.modules.my_tasks.likes.vm

import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.helper.MediaHelper

class MyTaskLikesMapper {

    fun mapTasks(tasks: List<Task>): ArrayList<MyTaskLikesItemViewModel> {
        val itemViewModels = ArrayList<MyTaskLikesItemViewModel>()

        tasks.forEach { task -> itemViewModels.add(mapTask(task)) }

        return itemViewModels
    }

    fun mapTask(task: Task): MyTaskLikesItemViewModel {
        // A missing title becomes an empty string, but the three media fields below are required:
        // a null in any of them throws a NullPointerException.
        val title = task.title ?: ""

        // mediaType is taken from MediaHelper.calculateHeightPixels applied to the task's width
        // and height.
        val mediaType = MediaHelper.calculateHeightPixels(task.width, task.height)
        val instagramLink = task.mediaItem_instaLink!!
        val previewLink = task.mediaItem_previewLink!!
        val mediaId = task.mediaItem_id!!
        val width = task.width
        val height = task.height
        val total = task.total
        val elapsedCount = task.elapsedCount

        return MyTaskLikesItemViewModel(task, instagramLink, previewLink, mediaId, mediaType, width, height, title, total, elapsedCount)
    }
}
