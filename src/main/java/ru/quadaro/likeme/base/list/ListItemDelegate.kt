package ru.quadaro.likeme.base.list

import ru.quadaro.likeme.base.list.pagination.EndlessScrollListener
import ru.quadaro.likeme.base.list.pagination.LoadMoreListener

/**
 * Supplies an EndlessScrollListener and binds a position with a LoadMoreListener.
 */
interface ListItemDelegate {
    fun getItemBinder(): EndlessScrollListener?
    fun bindViewHolder(listener: LoadMoreListener, threshold: Int)
}
