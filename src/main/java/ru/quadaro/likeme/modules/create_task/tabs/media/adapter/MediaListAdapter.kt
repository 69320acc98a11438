/*
 * Binds media item view models to rows of the view_my_media_li layout. Holder creation is left to
 * the base adapter, and each row's id is its media item's timestamp.
 */
package ru.quadaro.likeme.modules.create_task.tabs.media.adapter

import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.BindingViewHolder
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemViewModel

class MediaListAdapter : BaseListAdapter<MediaItemViewModel>() {

    override fun getItemId(position: Int) = items[position].mediaItem.timestamp

    override fun bindItemData(holder: BindingViewHolder?, item: MediaItemViewModel) {
        // 11 is the data binding (BR) id of the item variable
        holder?.binding?.setVariable(BR.vmMediaItem, item)
        holder?.binding?.executePendingBindings()
    }

    override fun getLayoutId(viewType: Int) = R.layout.view_my_media_li
}
