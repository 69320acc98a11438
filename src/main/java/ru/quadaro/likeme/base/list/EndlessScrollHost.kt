package ru.quadaro.likeme.base.list

import ru.quadaro.likeme.base.list.pagination.EndlessScrollListener
import ru.quadaro.likeme.base.list.pagination.LoadMoreListener

/**
 * Supplies an EndlessScrollListener and binds a LoadMoreListener with its threshold.
 */
interface EndlessScrollHost {
    fun getScrollListener(): EndlessScrollListener?
    fun bindScrollListener(listener: LoadMoreListener, threshold: Int)
}
