/*
 * Scroll listener that picks the scroll direction from dy and, unless a load is already flagged,
 * raises the flag and fires onReachBottom near the end or onReachTop near the start. The caller
 * must clear the flag with setLoading(false) after each load, or no further callbacks fire.
 */
package ru.quadaro.likeme.base.list.pagination

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Notifies [mLoadMoreListener] once the list gets within [threshold] items of its top or bottom.
 */
class EndlessScrollListener(private val mLayoutManager: LinearLayoutManager, private val mLoadMoreListener: LoadMoreListener, private val threshold: Int) : RecyclerView.OnScrollListener() {

    private var isLoading = false

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (isScrollingDown(dy)) {
            if (isNearEnd() && !isLoading) {
                isLoading = true
                mLoadMoreListener.onReachBottom()
            }

        } else {

            if (isNearTop() && !isLoading) {
                isLoading = true
                mLoadMoreListener.onReachTop()
            }

        }
    }

    /**
     * Example: 10 children shown from position 85 in 100 items with threshold 5 gives 95 >= 95, so
     * the list counts as near the end.
     */
    private fun isNearEnd() = mLayoutManager.childCount + mLayoutManager.findFirstVisibleItemPosition() >= mLayoutManager.itemCount - threshold

    private fun isNearTop() = mLayoutManager.findFirstVisibleItemPosition() < threshold

    /**
     * A dy of zero counts as not scrolling down, so it takes the near-top branch.
     */
    private fun isScrollingDown(dy: Int) = dy > 0

}
