package ru.quadaro.likeme.modules.my_tasks.likes.vm

import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.helper.MediaHelper

class MyTaskLikesMapper {

    /**
     * Keeps the input order. An empty list gives an empty result.
     */
    fun mapTasks(tasks: List<Task>): ArrayList<MyTaskLikesItemViewModel> {
        val itemViewModels = ArrayList<MyTaskLikesItemViewModel>()

        tasks.forEach { task -> itemViewModels.add(mapTask(task)) }

        return itemViewModels
    }

    fun mapTask(task: Task): MyTaskLikesItemViewModel {
        // A missing title becomes an empty string.
        val title = task.getTitle() ?: ""

        // The media type comes from the width and height alone.
        val mediaType = MediaHelper.resolver.getMediaType(task.getWidth(), task.getHeight())
        // These media fields are required. A null throws and aborts mapping of the whole list.
        val instagramLink = task.getMediaItem_instaLink()!!
        val previewLink = task.getMediaItem_previewLink()!!
        val mediaId = task.getMediaItem_id()!!
        val width = task.getWidth()
        val height = task.getHeight()
        val total = task.getTotal()
        val elapsedCount = task.getElapsedCount()

        return MyTaskLikesItemViewModel(task, instagramLink, previewLink, mediaId, mediaType, width, height, title, total, elapsedCount)
    }
}
