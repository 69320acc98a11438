/*
 * Converts a Task into an EarnPointsTaskMediaItem; as an RxJava Func1 it can be handed straight to
 * map, with call only delegating to toMediaItem.
 */
package ru.quadaro.likeme.modules.earn_points.likes.model

import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.helper.MediaHelper
import rx.functions.Func1

class TaskToMediaItemMapper : Func1<Task, EarnPointsTaskMediaItem> {

    override fun call(task: Task): EarnPointsTaskMediaItem {
        return toMediaItem(task)
    }

    private fun toMediaItem(task: Task): EarnPointsTaskMediaItem {
        val title = task.title ?: ""
        // Display height comes from MediaHelper, while the raw width and height are copied
        // unchanged.
        val heightPx = MediaHelper.calculateHeightPixels(task.width, task.height)
        // A missing title or Instagram link becomes an empty string, but a null type, preview link
        // or media id throws NullPointerException here.
        return EarnPointsTaskMediaItem(
            task.type!!,
            task.mediaItem_instaLink ?: "",
            task.mediaItem_previewLink!!,
            task.mediaItem_id!!,
            heightPx,
            task.width,
            task.height,
            title
        )
    }
}
