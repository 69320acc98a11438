/*
 * Base fragment for lists backed by a FirestoreListAdapter. In onCreate it asks the subclass for
 * the adapter and registers a callback with it. When that callback runs, it shows the RecyclerView
 * if the adapter holds any items and the empty-state view if it holds none.
 */
package ru.quadaro.likeme.base.list.firestore

import android.os.Bundle
import android.view.View
import kotlinx.android.synthetic.main.fragment_base_list.*
import ru.quadaro.likeme.base.BaseFragment

abstract class BaseFirestoreListFragment<T> : BaseFragment() {

    /**
     * Assigned in onCreate; because it is lateinit, reading it earlier throws.
     */
    private lateinit var mAdapter: FirestoreListAdapter<T>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mAdapter = createAdapter()
        mAdapter.setOnDataChangedListener {
            updateViewState()
        }
    }

    private fun updateViewState() {
        if (mAdapter.itemCount != 0) {
            showList()
        } else {
            showEmptyState()
        }
    }

    private fun showEmptyState() {
        val rv = fragment_base_list_rv
        rv.visibility = View.GONE

        val emptyState = fragment_base_list_empty_view
        emptyState?.visibility = View.VISIBLE
    }

    private fun showList() {
        val emptyState = fragment_base_list_empty_view
        emptyState?.visibility = View.GONE

        val rv = fragment_base_list_rv
        rv.visibility = View.VISIBLE
    }

    /**
     * Called once per onCreate, before the fragment's view exists.
     */
    protected abstract fun createAdapter(): FirestoreListAdapter<T>

}
