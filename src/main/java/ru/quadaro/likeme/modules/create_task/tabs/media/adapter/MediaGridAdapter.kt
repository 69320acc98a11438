/*
 * Shows media item view models as square grid cells. createBindingViewHolder inflates the
 * view_my_media_gi layout through data binding and sizes its image to a third of the screen width.
 * bindItemData then sets each item on the holder's binding and applies it at once.
 */
package ru.quadaro.likeme.modules.create_task.tabs.media.adapter

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import kotlinx.android.synthetic.main.view_my_media_gi.view.*

import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.list.BaseListAdapter
import ru.quadaro.likeme.base.list.BindingViewHolder
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemViewModel

class MediaGridAdapter : BaseListAdapter<MediaItemViewModel>() {

    /**
     * The id is the item's timestamp, so two items with the same timestamp share an id.
     */
    override fun getItemId(position: Int) = items[position].mediaItem.timestamp

    override fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)!!
        val viewDataBinding: ViewDataBinding = DataBindingUtil.inflate(layoutInflater, getLayoutId(viewType), parent, false)
        // Each cell is a square, one spanCount-th of the screen width, with integer
        // division: 1080 / 3 = 360, 1081 / 3 = 360.
        val width = parent.resources.displayMetrics.widthPixels / spanCount
        viewDataBinding.root.view_my_media_grid_iv.layoutParams.width = width
        viewDataBinding.root.view_my_media_grid_iv.layoutParams.height = width
        return BindingViewHolder(viewDataBinding)
    }

    override fun bindItemData(holder: BindingViewHolder?, item: MediaItemViewModel) {
        // 15 is the data binding (BR) id of the item variable
        holder?.binding?.setVariable(BR.vmGridMediaItem, item)
        // Applies the binding now rather than on the next frame, so a reused cell does not briefly
        // show the previous item's data.
        holder?.binding?.executePendingBindings()
    }

    override fun getLayoutId(viewType: Int) = R.layout.view_my_media_gi

    companion object {
        /**
         * Only the cell width is derived from this; it is the number of squares that fit across
         * the screen.
         */
        private const val spanCount: Int = 3
    }
}
