/*
 * Base fragment showing a RecyclerView list, with an empty-state placeholder, inside a swipe
 * layout. onViewReady turns the swipe off, inflates the subclass's empty layout hidden, then
 * attaches the adapter and layout manager. setItems and addItems change the adapter's items,
 * notify it and then show either the list or the empty view by item count. Every list call needs
 * onViewReady to have run, since the adapter and RecyclerView are lateinit.
 */
package ru.quadaro.likeme.base.list

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseFragment

abstract class BaseListFragment<T> : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_list
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        view?.findViewById<SwipeRefreshLayout>(R.id.fragment_base_list_swipe_layout)?.apply {
            // Off for plain lists; RefreshableListFragment turns it back on.
            isEnabled = false
        }
        setupEmptyView()
        setupRecyclerView()
    }

    private fun setupEmptyView() {
        // Attached into its container and hidden until an update finds no items.
        LayoutInflater.from(context).inflate(getEmptyLayoutRes(), view?.findViewById<FrameLayout>(R.id.fragment_base_list_empty_view), true)

        view!!.findViewById<FrameLayout>(R.id.fragment_base_list_empty_view).visibility = View.GONE
    }

    open protected fun createLayoutManager(): LinearLayoutManager =
            LinearLayoutManager(context)

    private fun setupRecyclerView() {
        mRecyclerView = view?.findViewById<RecyclerView>(R.id.fragment_base_list_rv) as RecyclerView
        mAdapter = createAdapter()
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = createLayoutManager()
        mRecyclerView.setHasFixedSize(true)

    }

    abstract protected fun createAdapter(): BaseListAdapter<T>
    lateinit private var mAdapter: BaseListAdapter<T>
    lateinit private var mRecyclerView: RecyclerView

    protected fun getRecyclerView(): RecyclerView = mRecyclerView

    protected fun getAdapter(): BaseListAdapter<T> = mAdapter

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateContentVisibility() {
        // A null adapter also counts as not 0 and shows the list.
        if (mRecyclerView.adapter?.itemCount != 0) {
            showRecyclerView()
        } else {
            showEmptyView()
        }
    }


    protected fun setItems(items: ArrayList<T>) {
        // addItems is open, so an override such as RefreshableListFragment's also runs here.
        clearItems()
        addItems(items)
        mAdapter.notifyDataSetChanged()

        updateContentVisibility()
    }

    fun addScrollListener(listener: RecyclerView.OnScrollListener) {
        mRecyclerView.addOnScrollListener(listener)
    }

    open fun addItems(items: ArrayList<T>) {
        mAdapter.addItems(items)
        mAdapter.notifyDataSetChanged()

        updateContentVisibility()
    }

    protected fun replaceAdapter(newAdapter: BaseListAdapter<T>) {
        // Copied first, since the new adapter starts from its own list.
        val items = ArrayList<T>()
        items.addAll(mAdapter.getItems())
        mAdapter = newAdapter
        // Clearing first makes the RecyclerView drop the old adapter before the new one is set.
        mRecyclerView.adapter = null
        mRecyclerView.adapter = mAdapter
        mAdapter.addItems(items)
        // Visibility is left as it was, unlike in addItems.
        mAdapter.notifyDataSetChanged()
    }

    protected open fun getEmptyLayoutRes(): Int {
        return R.layout.view_list_empty
    }

    private fun showEmptyView() {
        view?.findViewById<FrameLayout>(R.id.fragment_base_list_empty_view)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.fragment_base_list_rv)?.visibility = View.GONE
    }

    private fun showRecyclerView() {
        view?.findViewById<FrameLayout>(R.id.fragment_base_list_empty_view)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.fragment_base_list_rv)?.visibility = View.VISIBLE
    }

    fun clearItems() {
        // Only hides the list; setItems then picks list or empty view.
        view!!.findViewById<RecyclerView>(R.id.fragment_base_list_rv).visibility = View.GONE
        mAdapter.clearItems()
        mAdapter.notifyDataSetChanged()
    }
}
