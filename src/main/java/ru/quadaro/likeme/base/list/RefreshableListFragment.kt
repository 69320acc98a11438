/*
 * Adds pull-to-refresh to BaseListFragment on the same swipe layout. A swipe calls the subclass's
 * showLoading, and items passed to addItems, or setItems through it, hide the spinner again.
 * showRefresh and hideRefresh change isRefreshing only when it differs, and do nothing once the
 * view is gone.
 */
package ru.quadaro.likeme.base.list

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import ru.quadaro.data.helper.AppLog
import ru.quadaro.likeme.R

abstract class RefreshableListFragment<T> : BaseListFragment<T>() {
    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        // Runs after super, which turned the swipe layout off, so turning it on here wins.
        setupSwipeRefresh()
    }

    private fun setupSwipeRefresh() {
        view!!
                .findViewById<SwipeRefreshLayout>(R.id.fragment_base_list_swipe_layout)
                .isEnabled = true

        view!!
                .findViewById<SwipeRefreshLayout>(R.id.fragment_base_list_swipe_layout)
                .setColorSchemeResources(
                        R.color.swipe_refresh_1,
                        R.color.swipe_refresh_2,
                        R.color.swipe_refresh_3,
                        R.color.swipe_refresh_4
                )

        view!!
                .findViewById<SwipeRefreshLayout>(R.id.fragment_base_list_swipe_layout)
                .setOnRefreshListener {
                    // The spinner stays until addItems or hideRefresh stops it.
                    showLoading()
                }
    }

    protected abstract fun showLoading()

    fun setRefreshEnabled(enabled: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.fragment_base_list_swipe_layout)?.isEnabled = enabled
    }

    fun hideRefresh() {
        if (view?.findViewById<SwipeRefreshLayout>(R.id.fragment_base_list_swipe_layout)?.isRefreshing == true) {
            view?.findViewById<SwipeRefreshLayout>(R.id.fragment_base_list_swipe_layout)?.isRefreshing = false
        }
    }

    fun showRefresh() {
        if (view?.findViewById<SwipeRefreshLayout>(R.id.fragment_base_list_swipe_layout)?.isRefreshing != true) {
            view?.findViewById<SwipeRefreshLayout>(R.id.fragment_base_list_swipe_layout)?.isRefreshing = true
        }
    }

    override fun addItems(items: ArrayList<T>) {
        AppLog.log("RefreshableListFragment@addItems: isAdded = ${isAdded}")
        // Items that arrive after the fragment is detached are dropped, and the spinner is left as
        // it is.
        if (!isAdded) return
        super.addItems(items)
        hideRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
