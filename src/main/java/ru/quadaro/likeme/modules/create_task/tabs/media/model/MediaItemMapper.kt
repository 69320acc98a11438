/*
 * Turns data-layer MediaItem objects into MediaItemViewModel wrappers, one per item in input
 * order. Each wraps a MediaItemModel with a formatted date and a display height that MediaHelper
 * computes from the item's width and height.
 */
package ru.quadaro.likeme.modules.create_task.tabs.media.model

import ru.quadaro.data.modules.media.MediaItem
import ru.quadaro.likeme.helper.DateFormatter
import ru.quadaro.likeme.helper.MediaHelper

class MediaItemMapper {

    fun mapToModels(mediaItems: ArrayList<MediaItem>): ArrayList<MediaItemViewModel> {
        val list = ArrayList<MediaItemViewModel>()
        mediaItems.forEach { item ->
            list.add(mapToModel(item))
        }
        return list
    }

    private fun mapToModel(mediaItem: MediaItem): MediaItemViewModel {

        // A missing caption becomes an empty title and a missing likes count becomes 0.
        // createdTime, width, height, link, imageUrl and id must be non-null, or the whole list
        // mapping throws.
        val title = mediaItem.caption ?: ""

        val date = DateFormatter().formatDate(mediaItem.createdTime!!)

        val heightPixels = MediaHelper.calculateHeightPixels(mediaItem.width!!, mediaItem.height!!)

        val model = MediaItemModel(
                mediaItem.createdTime,
                mediaItem.link!!,
                mediaItem.imageUrl!!,
                mediaItem.id!!,
                heightPixels,
                mediaItem.width,
                mediaItem.height,
                title, mediaItem.likesCount ?: 0, date)

        return MediaItemViewModel(model)
    }

}
